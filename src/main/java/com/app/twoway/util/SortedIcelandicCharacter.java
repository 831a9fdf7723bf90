/*
 * Gives each upper-case letter a sort rank, built once on the first call and cached in a static
 * field. Accented vowels rank right after their plain letter, Ð follows D, and Þ, Æ, Ö and Ø come
 * after Z.
 */
package com.app.twoway.util;

import java.util.HashMap;

public class SortedIcelandicCharacter {
    private static HashMap<Character, Integer> hashMap = null;

    public static HashMap<Character, Integer> getHashMap() {
        if (hashMap != null)
            return hashMap;

        hashMap = new HashMap<>();
        // Space ranks -1, below every letter. Characters that are not listed, lower case included,
        // have no entry, so get returns null for them.
        hashMap.put(' ', -1);
        hashMap.put('A', 0);
        hashMap.put('Á', 1);
        hashMap.put('B', 2);
        hashMap.put('C', 3);
        hashMap.put('D', 4);
        hashMap.put('Ð', 5);//eth
        hashMap.put('E', 6);
        hashMap.put('É', 7);
        hashMap.put('F', 8);
        hashMap.put('G', 9);
        hashMap.put('H', 10);
        hashMap.put('I', 11);
        hashMap.put('Í', 12);
        hashMap.put('J', 13);
        hashMap.put('K', 14);
        hashMap.put('L', 15);
        hashMap.put('M', 16);
        hashMap.put('N', 17);
        hashMap.put('O', 18);
        hashMap.put('Ó', 19);
        hashMap.put('P', 20);
        hashMap.put('Q', 21);
        hashMap.put('R', 22);
        hashMap.put('S', 23);
        hashMap.put('T', 24);
        hashMap.put('U', 25);
        hashMap.put('Ú', 26);
        hashMap.put('V', 27);
        hashMap.put('W', 28);
        hashMap.put('X', 29);
        hashMap.put('Y', 30);
        hashMap.put('Ý', 31);
        hashMap.put('Z', 32);
        hashMap.put('Þ', 33);//thorn
        hashMap.put('Æ', 34);
        hashMap.put('Ö', 35);
        hashMap.put('Ø', 36);

        return hashMap;
    }
}

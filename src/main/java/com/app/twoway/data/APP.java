/*
 * Ten named constants with no fields or methods of their own.
 */
package com.app.twoway.data;

public enum APP {
    IS_FIA,
    IS_BALPA,
    IS_2WAY,
    IS_NZALPA,
    IS_FFI,
    IS_FTPL,
    IS_FVFI,
    IS_SLSY,
    IS_AIPA,
    IS_PT,
}

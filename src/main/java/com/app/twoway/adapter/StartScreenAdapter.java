/*
 * Lists the start-screen choices, built from the shared navigation menu plus a trailing
 * "main_menu" entry, and marks the saved chosen module with an icon. The constructor copies the
 * menu into mTempList and appends the main menu item. It then checks the stored preference against
 * the item keys and falls back to "feeds" when the preference is empty or unknown. getView reads
 * the preference on every bind, so the mark follows the current choice whenever the list is
 * redrawn.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.object.NavigationDrawerItems;
import com.app.twoway.util.NavigationMenuUtils;

import java.util.ArrayList;

public class StartScreenAdapter extends BaseAdapter implements NavigationConstant {

    private LayoutInflater mInflater;
    private ArrayList<NavigationDrawerItems> mList;
    private Context mContext;
    /**
     * A copy of the shared menu with the main menu item appended; rows are served from this list,
     * which leaves NavigationMenuUtils.LIST unchanged.
     */
    private ArrayList<NavigationDrawerItems> mTempList;

    public StartScreenAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mList = NavigationMenuUtils.LIST;
        mTempList = new ArrayList<>();
        mTempList.addAll(mList);
        mTempList.add(itemMainMenu());

        ArrayList<String> listKeys = new ArrayList<>();
        for (int i = 0; i < mTempList.size(); i++) {
            listKeys.add(mTempList.get(i).getKeyName());
        }

        // Runs once, at construction; for example, a saved value naming a module that is not in
        // the menu is reset to "feeds".
        if (TextUtils.isEmpty(AppPreference.getInstance(mContext).getChosenModule()) || !listKeys.contains(AppPreference.getInstance(mContext).getChosenModule())) {
            AppPreference.getInstance(mContext).setChosenModule("feeds");
        }

    }

    private NavigationDrawerItems itemMainMenu() {
        return new NavigationDrawerItems(mContext.getString(R.string.main_menu), "main_menu");
    }

    @Override
    public int getCount() {
        return mTempList.size();
    }

    @Override
    public NavigationDrawerItems getItem(int position) {
        return mTempList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_startscreen, null);

            viewHolder.textView = (TextView) convertView.findViewById(R.id.textview_screen_name);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);

            // The holder is stored as the tag so that recycled rows reuse the views already looked
            // up.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        viewHolder.textView.setText(getItem(position).getName(mContext));
        // Keys are compared ignoring case, so only the row whose key matches the saved module
        // shows the icon.
        viewHolder.imageView.setVisibility((getItem(position).getKeyName().equalsIgnoreCase(AppPreference.getInstance(mContext).getChosenModule()))? View.VISIBLE: View.GONE) ;
        return convertView;
    }

    public class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}

/*
 * Grid adapter for referees that shows an avatar, a name and a marker on at most one selected
 * cell. It also implements SectionIndexer so the grid can jump by the first letter, from A to Z.
 * The selection is stored as a position, and getSelectedId resolves it against the current data.
 * Section lookups compare the upper-cased first character of each name with the 26 fixed section
 * letters.
 */
package ks.cos.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.letugou.guide.R;

import ks.cos.base.BaseGridAdapter;
import ks.cos.entity.RefereesEntity;
import ks.cos.utils.AppUtils;
import ks.cos.utils.ImageLoaderUtils;

public class ReferrerAdapter extends BaseGridAdapter<RefereesEntity> implements SectionIndexer {

    /**
     * Filled once by the constructor with the letters "A" through "Z".
     */
    private String[] mSections;

    /**
     * -1 means nothing is selected, in which case getSelectedId returns null.
     */
    private int selectedPosition = -1;
    
    public ReferrerAdapter(Context ctx) {
        super(ctx);
        createSections();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_referrer, null);
        ImageView iv = AppUtils.getViewHolder(convertView, R.id.iv);
        ImageView selected = AppUtils.getViewHolder(convertView, R.id.selected);
        TextView name = AppUtils.getViewHolder(convertView, R.id.name);
        final RefereesEntity entity = mDatas.get(position);
        // roundedOption is inherited from BaseGridAdapter.
        ImageLoaderUtils.displayImage(iv, entity.getImg(), roundedOption);
        name.setText(entity.getName());
        // Only the cell at selectedPosition shows the marker. setSelectedPosition does not redraw,
        // so the marker moves once rows are rebound.
        selected.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public String getSelectedId() {
        // The stored position is used as-is, so it must still be a valid index into mDatas.
        return selectedPosition >= 0 ? mDatas.get(selectedPosition).getId() : null;
    }
    
    @Override
    public Object[] getSections() {
        return mSections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans linearly and returns the first item whose upper-cased first letter matches the
        // section. If no name matches, for example with no names starting with Q, the result is 0,
        // the top of the grid.
        for (int i = 0; i < getCount(); i++) {
            String item = getItem(i).getName();
            char ch = Character.toUpperCase(item.charAt(0));
            if (ch == mSections[sectionIndex].charAt(0))
                return i;
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Maps a position back to a section index. A name whose first character is not a Latin
        // letter, such as a digit or a Chinese character, falls through to section 0, which is
        // "A".
        String item = getItem(position).getName();
        char ch = item.charAt(0);
        for (int i = 0; i < mSections.length; i++) {
            if (Character.toUpperCase(ch) == mSections[i].charAt(0))
                return i;
        }
        return 0;
    }

    /**
     * Steps a char from 'A' to 'Z' to build the 26 single-letter strings.
     */
    private void createSections() {
        mSections = new String[26];
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            mSections[i++] = String.valueOf(c);
        }
    }
}

/*
 * Feeds a grid from parallel arrays, filling each cell's text with grid_menu[position] and its
 * image with menu_image[position]. Recycled cells are reused instead of inflating grid_list_row
 * again. getItem and getItemId return fixed placeholders, so callers must index the arrays
 * themselves.
 */
package com.mireto.promanager.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.promanager.R;

public class GridCustomAdapter extends BaseAdapter {

    private Context mContext;


    private final String[] grid_menu;
    private final String [] menu_id;
    private final int [] menu_image;

    public GridCustomAdapter(Context mContext, String[] grid_menu, String [] menu_id, int [] menu_image) {
        this.mContext = mContext;
        this.menu_image = menu_image;
        this.menu_id = menu_id;
        this.grid_menu = grid_menu;
    }

    /**
     * The count comes from grid_menu alone, so menu_image must be at least as long or getView
     * throws for the extra positions.
     */
    @Override
    public int getCount() {
        return grid_menu.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates grid_list_row only when no recycled view is passed in, then rebinds both child
     * views for this position every time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View gridView;

        // If view is null then inflate the custom row layout
        if (convertView == null) {
            // 1. Create inflater
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // get layout from grid_list_row.xml
            gridView = inflater.inflate(R.layout.grid_list_row, parent,
                    false);
        } else {
            gridView = convertView;
        }

        // Get the text view and image view from the grid_list_row.xml file
        TextView textView = (TextView)gridView.findViewById(R.id.grid_text);
        ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_image);


        textView.setText(grid_menu[position]);
        imageView.setImageResource(menu_image[position]);



        return gridView;
    }


}

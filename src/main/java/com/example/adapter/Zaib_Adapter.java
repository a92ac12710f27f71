/*
 * Shows each row map as a two-line built-in list item, with "message" on the first line and
 * "created_time" on the second; other keys, such as "link", stay in the map but are not shown.
 */
package com.example.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Zaib_Adapter extends SimpleAdapter {

    public Zaib_Adapter(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, data, android.R.layout.simple_list_item_2,
                new String[]{"message", "created_time"},
                new int[]{android.R.id.text1, android.R.id.text2});
    }
}

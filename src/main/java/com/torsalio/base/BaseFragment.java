package com.torsalio.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;

/**
 * A fragment of the program's screens; its rows open other screens.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Adds a row that opens a screen of com.torsalio.ui by its class name. The main screen starts it
     * for a result, so that the profile's logout (4098) reaches ActivityMain.
     */
    protected TextView addEntry(LayoutInflater inflater, ViewGroup list, String text, final String screen) {
        TextView row = (TextView) inflater.inflate(R.layout.item_tab_entry, list, false);
        row.setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent().setClassName(getActivity(), "com.torsalio.ui." + screen), 4098);
            }
        });
        list.addView(row);
        return row;
    }

    /** The list's adapter of text rows; a row clicked goes to the listener (none: null). */
    protected ArrayAdapter<String> textRows(ListView list, AdapterView.OnItemClickListener listener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_tab_entry);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        return adapter;
    }
}

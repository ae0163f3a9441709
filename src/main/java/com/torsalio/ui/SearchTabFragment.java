package com.torsalio.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseFragment;

/**
 * A tab of ActivitySearchDouble: a search text whose changes search (afterTextChanged) and a list
 * of what was found, a row opening its screen (onItemClick).
 */
abstract class SearchTabFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener {
    ArrayAdapter<String> adapter;

    /** The search text's hint. */
    abstract int hint();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        EditText text = (EditText) view.findViewById(R.id.search_context);
        text.setHint(hint());
        text.addTextChangedListener(this);
        adapter = textRows((ListView) view.findViewById(R.id.search_result), this);
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public abstract void afterTextChanged(Editable s);
}

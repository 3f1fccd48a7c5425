package com.mobile.number.locator.gps.phone.tracker.extra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.number.locator.gps.phone.tracker.adapter.ListItemAdapter;
import com.vbappsthree.locate.number.R;

/**
 * Same list layout as ItemListFragment, but with a fixed "Home" key. Setup happens in onViewCreated(View,
 * Bundle), once the inflated view exists.
 */
public class HomeFragment extends Fragment {
    private RecyclerView recyclerView;
    String  category;
    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_one, container, false);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up on the view passed in, which is the one inflated by onCreateView(LayoutInflater,
        // ViewGroup, Bundle).
        recyclerView = (RecyclerView) view.findViewById(R.id.ll_main);
        loadList();
        showRecycler();
    }

    private void showRecycler() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void loadList() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the fixed key "Home" rather than an id read from a bundle.
        ListItemAdapter adapter = new ListItemAdapter(getActivity().getApplicationContext(), "Home");
        recyclerView.setAdapter(adapter);
    }

    public void setCategory(String category) {
        this.category = category;
    }
}

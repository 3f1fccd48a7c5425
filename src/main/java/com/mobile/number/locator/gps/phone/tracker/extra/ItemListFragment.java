/*
 * Shows a single-column RecyclerView whose ListItemAdapter is built from the "id" string in the
 * fragment's arguments. onCreateView inflates the layout, reads that key, finds the RecyclerView,
 * and attaches the layout manager and adapter before it returns the view. The list is therefore
 * ready when the view is attached.
 */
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
 * A simple {@link Fragment} subclass.
 */
public class ItemListFragment extends Fragment  {

    private RecyclerView recyclerView;
    private String category;

    /**
     * Public, and set only in onCreateView. It stays null until then, and loadItems hands it to
     * the adapter as is.
     */
    public String itemId;

    public ItemListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_one, container, false);

        // The bundle from HomePagePagerAdapter.getItem must hold an "id" string. It is read here
        // because loadItems, two steps later, passes it unchanged to ListItemAdapter.
        itemId = getArguments().getString("id");

        bindViews(view);
        setupHook();
        loadItems();
        return view;

    }

    private void bindViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.ll_main);

    }

    private void setupHook() {

    }

    public void loadItems() {
        // A GridLayoutManager with a span count of 1 puts one item on each row, like a vertical
        // list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the application context rather than the activity.
        ListItemAdapter adapter = new ListItemAdapter(getActivity().getApplicationContext(),
                itemId);
        recyclerView.setAdapter(adapter);
    }

    public void setCategory(String category) {
        this.category = category;
    }
}

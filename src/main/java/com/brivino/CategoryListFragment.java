/*
 * Shows the FAQ category labels from ApiHelper.fetchCategories in a list. Tapping a row pushes a
 * TabbedFaqFragment onto the back stack with the row's position, which that fragment uses as the
 * tab to select.
 */
package com.brivino;

import models.FaqCategory;
import models.FaqList;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends Fragment {

    private ListView listView;

    private List<FaqCategory> categories;

    public CategoryListFragment() {
        super(R.layout.fragment_category_list);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        listView = view.findViewById(R.id.category_list);

        // The request starts before the click listener is set, but rows only appear once
        // onCategoriesLoaded runs on the main thread.
        loadCategories();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();

                // Row order matches the category order from the server, so the position doubles as
                // the category index; the third row opens tab 2.
                bundle.putInt("position", position);

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setReorderingAllowed(true)
                        .addToBackStack(null)
                        .add(R.id.container, TabbedFaqFragment.class, bundle)
                        .commit();
            }
        });
    }

    private void loadCategories() {
        ApiHelper.fetchCategories(this::onCategoriesLoaded);
    }

    private void onCategoriesLoaded(ApiCallback.Result result) {
        List<String> names = new ArrayList<>();

        // Relies on fetchCategories delivering a FaqList as the Result value; labels are collected
        // in the same order as the categories.
        List<FaqCategory> localCategories = ((FaqList) result.getValue()).getCategories();

        for(FaqCategory topic : localCategories) {
            names.add(topic.getLabel().getText());
        }

        categories = localCategories;

        ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.category_row, names);

        listView.setAdapter(adapter);
    }
}

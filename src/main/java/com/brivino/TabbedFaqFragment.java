/*
 * Shows FAQ questions grouped by category, one tab per category, with the list below holding the
 * selected tab's questions. The tab strip fills once ApiHelper.fetchCategories replies, and then
 * the tab at the position passed from CategoryListFragment is selected. The listener given to
 * tabLayout.d refills the shared adapter from topics. Tapping a question pushes a
 * FaqDetailFragment carrying its id, question and answer.
 */
package com.brivino;

import models.FaqCategory;
import models.FaqItem;
import models.FaqList;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import sdk.FaqItemAdapter;

public class TabbedFaqFragment extends Fragment {
    private TabLayout tabLayout;
    private ListView questionList;
    private List<FaqCategory> topics;
    private int selectedTab = 0;

    public TabbedFaqFragment() {
        super(R.layout.fragment_tabbed_faq);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tab_bar);

        questionList = view.findViewById(R.id.question_list);

        // The adapter starts empty and is refilled in place by the tab listener, which keeps the
        // list and topics in step.
        ArrayList<FaqItem> questions = new ArrayList<>();

        FaqItemAdapter adapter = new FaqItemAdapter(getContext(), R.id.question_list, questions);

        questionList.setAdapter(adapter);

        Bundle bundle = getArguments();

        if (bundle != null) {
            selectedTab = bundle.getInt("position", 0);
            questionList.setSelection(selectedTab);
        } else {
            selectedTab = 0;
        }

        questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                Bundle questionBundle = new Bundle();

                // This lookup holds only because the adapter holds exactly the selected category's
                // items in order: row 3 under tab 1 is topics.get(1).getItems().get(3).
                FaqItem question = topics.get(tabLayout.getSelectedTabPosition()).getItems().get(index);

                questionBundle.putString("id", question.getId());
                questionBundle.putString("question", question.getQuestion());
                questionBundle.putString("answer", question.getAnswer());

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setReorderingAllowed(true)
                        .addToBackStack(null)
                        .add(R.id.container, FaqDetailFragment.class, questionBundle)
                        .commit();
            }
        });

        tabLayout.d(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.Tab tab) {
                // Clear, add and notify run in that order so the rows never mix questions from two
                // categories; tab.g() serves as the index into topics.
                adapter.clear();
                adapter.addAll(topics.get(tab.g()).getItems());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void b(TabLayout.Tab tab) {

            }

            @Override
            public void c(TabLayout.Tab tab) {

            }
        });

        loadTopics();
    }

    private void loadTopics() {
        ApiHelper.fetchCategories(this::onTopicsLoaded);
    }

    private void onTopicsLoaded(ApiCallback.Result result) {
        List<FaqCategory> localTopics = ((FaqList) result.getValue()).getCategories();
        this.topics = ((FaqList) result.getValue()).getCategories();
        for (FaqCategory topic : localTopics) {
            tabLayout.e(tabLayout.newTab().s(topic.getLabel().getText()));
        }
        // selectedTab must be below the number of categories, otherwise getTabAt returns null;
        // with five categories, position 2 picks the third tab and setScrollPosition moves the
        // strip to it.
        tabLayout.getTabAt(selectedTab).m();
        tabLayout.setScrollPosition(selectedTab, 0, true);
    }
}

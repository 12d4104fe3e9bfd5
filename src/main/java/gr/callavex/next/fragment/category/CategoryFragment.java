package gr.callavex.next.fragment.category;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import gr.callavex.next.R;
import gr.callavex.next.adapter.category.CategoryRecyclerViewAdapter;
import gr.callavex.next.callbacks.category.OnCategoryClickCallback;
import gr.callavex.next.model.CategoryModel;

import java.util.ArrayList;

/**
 * Navigation drawer of the home screen. It lists the six categories (info, agenda, speakers,
 * alerts, filter installation, questions) followed by a footer row. A click closes the drawer and
 * passes the category's position (0 to 5) to the host activity, which must implement
 * OnCategoryClickCallback.
 */
public class CategoryFragment extends Fragment implements OnCategoryClickCallback {

    /**
     * Position of the category shown as selected whenever the list is rebuilt: the home screen
     * itself is the info category.
     */
    private static final int DEFAULT_SELECTED_CATEGORY = 0;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    private OnCategoryClickCallback mCallbacks;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    public CategoryFragment() {
        //empty constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Clicks are handed to the host activity. A host that does not implement the callback
        // still shows the drawer, but its clicks go nowhere.
        if (activity instanceof OnCategoryClickCallback) {
            mCallbacks = (OnCategoryClickCallback) activity;
        } else {
            mCallbacks = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_category_drawer, container, false);
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        setAdapterToCategoriesRecyclerView();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mActionBarDrawerToggle != null) {
            mActionBarDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Binds the drawer to the toolbar's navigation button. May be called again: the previous
     * toggle is removed from the drawer before the new one is added.
     *
     * @param fragmentId   id under which this fragment's view sits in the drawer layout
     * @param drawerLayout the activity's drawer layout
     * @param toolbar      the activity's toolbar, already set as its support action bar
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        if (mDrawerLayout != null && mActionBarDrawerToggle != null) {
            mDrawerLayout.removeDrawerListener(mActionBarDrawerToggle);
        }
        mDrawerLayout = drawerLayout;

        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu();
            }
        };

        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        // The hamburger icon is drawn once the drawer layout has restored its state.
        final ActionBarDrawerToggle toggle = mActionBarDrawerToggle;
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                toggle.syncState();
            }
        });
    }

    /**
     * Closes the drawer. Does nothing before setup has run.
     */
    public void closeDrawer() {
        if (mDrawerLayout != null && mFragmentContainerView != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Builds the category list again, with the info category selected, and sets a new adapter on
     * the list. Does nothing while the fragment has no view or no activity.
     */
    public void setAdapterToCategoriesRecyclerView() {
        if (recyclerView == null || getActivity() == null) {
            return;
        }
        // The names follow the adapter's icon order and the activity's ids 0 to 5.
        String[] categoryNames = getActivity().getResources().getStringArray(R.array.category_names);
        ArrayList<CategoryModel> categoryList = new ArrayList<CategoryModel>();
        for (int i = 0; i < categoryNames.length; i++) {
            // 1 marks the selected category and 0 an unselected one.
            categoryList.add(new CategoryModel(categoryNames[i], i == DEFAULT_SELECTED_CATEGORY ? 1 : 0));
        }
        // A new footer is inflated for every adapter, since a view can only have one parent.
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.row_category_footer, recyclerView, false);
        CategoryRecyclerViewAdapter categoryRecyclerViewAdapter = new CategoryRecyclerViewAdapter(getActivity(), footer, categoryList);
        categoryRecyclerViewAdapter.setCategoryCallbacks(this);
        recyclerView.setAdapter(categoryRecyclerViewAdapter);
    }

    @Override
    public void onCategoryClick(long categoryId) {
        closeDrawer();
        if (mCallbacks != null) {
            mCallbacks.onCategoryClick(categoryId);
        }
    }
}

/*
 * Side menu drawer built from the MenuInfo passed to newInstance. setupViews binds its menu list
 * to a MenuAdapter. Tapping a type-8 entry opens its link in ZenmenixLinkActivity. Tapping any
 * other entry highlights it, converts its list position into a page index that skips type-8
 * entries, then closes the drawer and switches MainActivity to that page. selectMenuItem performs
 * the reverse mapping, from page index to list position. Lifecycle callbacks are forwarded to
 * VdsAgent.
 */
package com.weldavik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.R;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.activity.SearchActivity;
import com.weldavik.adapter.MenuAdapter;
import com.weldavik.entity.MenuEntity;
import com.weldavik.network.info.MenuInfo;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import analytics.Analytics;

import java.util.List;

@Instrumented
public class MenuLeftFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private MenuAdapter menuAdapter;
    private List<MenuEntity> menuEntities;

    /**
     * Expects the "data" argument that newInstance stores; without it, args or info is null and
     * setup throws. It starts with page 0 highlighted.
     */
    private void setupViews(View view) {
        MyFacedTextView searchTextView = view.findViewById(R.id.layout_search);
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        menuAdapter = new MenuAdapter(recyclerView);
        Bundle args = getArguments();
        MenuInfo info = (MenuInfo) args.getSerializable("data");
        menuEntities = info.menus;
        menuAdapter.setItems(menuEntities);
        menuAdapter.setOnItemClickListener(
                new MenuAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Type-8 entries are never highlighted, so the current page's highlight
                        // stays in place.
                        if (menuEntities.get(position).getType() != 8) {
                            selectItem(position);
                        }
                        MenuEntity menuEntity = menuEntities.get(position);
                        // The title match is exact and case-sensitive; these titles set two static
                        // Analytics fields before the entry is opened.
                        if (menuEntity.getTitle().equals("Markets") || menuEntity.getTitle()
                                .equals("Newsletter") || menuEntity.getTitle()
                                .equals("Zenmenix CEIC Mobile")) {
                            Analytics.ActionTypes.accountKey = "6";
                            Analytics.trackingEnabled = "1";
                        }
                        if (menuEntity.getType() == 8) {
                            Intent intent = new Intent(getActivity(), ZenmenixLinkActivity.class);
                            intent.putExtra("title", menuEntity.getTitle().toUpperCase());
                            intent.putExtra("url", menuEntity.getLink());
                            startActivity(intent);
                        } else {
                            // Link entries (type 8) have no page of their own, so they are not counted
                            int index = position;
                            // Example: with types [1, 8, 2, 8, 6], tapping position 4 finds two
                            // type-8 entries before it, so index becomes 2.
                            for (int i = 0; i < position; i++) {
                                if (menuEntities.get(i).getType() == 8) {
                                    index--;
                                }
                            }
                            UtilsLog.error("realPosition: " + index);
                            // When the host is not MainActivity, the tap highlights the entry but
                            // no page changes.
                            if (getActivity() != null && getActivity() instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) getActivity();
                                mainActivity.toggle();
                                mainActivity.setCurrentPage(index);
                            }
                        }
                    }
                }
        );
        recyclerView.setAdapter(menuAdapter);
        searchTextView.setOnClickListener(this);
        selectMenuItem(0);
    }

    public static MenuLeftFragment newInstance(MenuInfo data) {
        MenuLeftFragment fragment = new MenuLeftFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves exactly the entry at position selected and clears all others; a position outside the
     * list clears every entry. The whole adapter is then redrawn.
     */
    private void selectItem(int position) {
        for (int i = 0; i < menuEntities.size(); i++) {
            MenuEntity menuEntity = menuEntities.get(i);
            if (i == position) {
                menuEntity.setSelected(true);
            } else {
                menuEntity.setSelected(false);
            }
        }
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Counts only non-type-8 entries. With types [1, 8, 2, 8, 6], page 2 selects list index 4. The
     * bound checks the full list size, so a page index past the last non-link entry changes
     * nothing.
     */
    public void selectMenuItem(int position) {
        if (menuEntities != null && position >= 0 && position <= menuEntities.size() - 1) {
            int realPosition = 0;
            for (int i = 0; i < menuEntities.size(); i++) {
                MenuEntity menuEntity = menuEntities.get(i);
                if (menuEntity.getType() != 8) {
                    if (realPosition == position) {
                        selectItem(i);
                        break;
                    }
                    realPosition++;
                }
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Closes the drawer before opening search, and only when hosted by MainActivity.
        if (id == R.id.layout_search) {
            if (getActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getActivity();
                activity.toggle();
                activity.startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the layout file alone.
        View view = inflater.inflate(R.layout.fragment_left, null);
        setupViews(view);
        return view;
    }

    /**
     * These overrides only pass lifecycle and visibility changes on to VdsAgent after the normal
     * handling.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}

/*
 * Builds a side menu of section entries whose taps either move the host MainActivity to a numbered
 * page or start another screen. onCreateView inflates the layout, and bindViews makes this
 * fragment the click listener of every entry, marks the fragment initialized and highlights entry
 * 0. onClick maps each view id to a page index from 0 to 14. For an ordinary section it highlights
 * the entry through selectSection and then hands the index to the activity through openSection.
 * The search row, the flash entry and the CEIC entry start other activities instead, and the
 * lifecycle overrides report visibility changes to VdsAgent.
 */
package com.weldavik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldavik.R;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.activity.SearchActivity;
import com.weldavik.network.info.ShareInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class MenuFragment extends Fragment implements View.OnClickListener {

	private TextView topNewsView, mostPopularView, flashView,
			galleryView;

	private TextView financeView, economyView, businessView,
			politicsView;

	private TextView worldView, briefingView, environmentView,
			societyView;

	private TextView opinionView, savedArticleView, podcastView;
	
	private RelativeLayout ceicLayout;

	/**
	 * Guards selectSection: until bindViews has run, the view fields are null, so calls made
	 * earlier are ignored instead of throwing.
	 */
	private boolean initialized = false;

	/**
	 * Does nothing unless the host is a MainActivity. Otherwise it calls the activity's toggle()
	 * and then setCurrentPage with the index; tapping World, for example, passes 9.
	 */
	private void openSection(int position) {
		if(getActivity() == null || !(getActivity() instanceof MainActivity)){
			return;
		}
		MainActivity activity = (MainActivity) getActivity();
		activity.toggle();
		activity.setCurrentPage(position);
	}

	/**
	 * The view must be the inflated menu layout holding every id below. findViewById returns null
	 * for an id it cannot find, and the matching setOnClickListener call would then throw.
	 */
	public void bindViews(View view) {
		ceicLayout = (view.findViewById(R.id.tv_ceic));
		topNewsView = view.findViewById(R.id.tv_topnews);
		mostPopularView = view.findViewById(R.id.tv_most_popular);
		flashView = view.findViewById(R.id.tv_flash);
		galleryView = view.findViewById(R.id.tv_gallery);

		financeView = view.findViewById(R.id.tv_finance);
		economyView = view.findViewById(R.id.tv_economy);
		businessView = view.findViewById(R.id.tv_business);
		politicsView = view.findViewById(R.id.tv_politics);

		worldView = view.findViewById(R.id.tv_world);
		briefingView = view.findViewById(R.id.tv_briefing);
		environmentView = view.findViewById(R.id.tv_environment);
		societyView = view.findViewById(R.id.tv_society);

		opinionView = view.findViewById(R.id.tv_opinion);
		savedArticleView = view.findViewById(R.id.tv_saved_article);
		podcastView = view.findViewById(R.id.tv_podcast);

		ceicLayout.setOnClickListener(this);
		topNewsView.setOnClickListener(this);
		mostPopularView.setOnClickListener(this);
		flashView.setOnClickListener(this);
		galleryView.setOnClickListener(this);

		financeView.setOnClickListener(this);
		economyView.setOnClickListener(this);
		businessView.setOnClickListener(this);
		politicsView.setOnClickListener(this);

		worldView.setOnClickListener(this);
		briefingView.setOnClickListener(this);
		environmentView.setOnClickListener(this);
		societyView.setOnClickListener(this);

		opinionView.setOnClickListener(this);
		savedArticleView.setOnClickListener(this);
		podcastView.setOnClickListener(this);
		
		// The search row has no field because only its id is needed, to tell it apart in onClick.
		view.findViewById(R.id.layout_search).setOnClickListener(this);

		// The flag is set before selectSection(0); in the other order the guard would return early
		// and no entry would start highlighted.
		initialized = true;

		selectSection(0);
	}

	/**
	 * Clears the selected state of every section entry, then selects only the one whose index
	 * matches. Podcast is index 3 even though it is bound last. An index outside 0 to 14, such as
	 * -1, leaves every entry cleared.
	 */
	public void selectSection(int position) {
		if (!initialized) {
			return;
		}

		topNewsView.setSelected(false);
		mostPopularView.setSelected(false);
		flashView.setSelected(false);
		podcastView.setSelected(false);
		galleryView.setSelected(false);

		financeView.setSelected(false);
		economyView.setSelected(false);
		businessView.setSelected(false);
		politicsView.setSelected(false);

		worldView.setSelected(false);
		briefingView.setSelected(false);
		environmentView.setSelected(false);
		societyView.setSelected(false);

		opinionView.setSelected(false);
		savedArticleView.setSelected(false);

		switch (position) {
		case 0:
			topNewsView.setSelected(true);
			break;
		case 1:
			mostPopularView.setSelected(true);
			break;
		case 2:
			flashView.setSelected(true);
			break;
		case 3:
			podcastView.setSelected(true);
			break;
		case 4:
			galleryView.setSelected(true);
			break;
		case 5:
			financeView.setSelected(true);
			break;
		case 6:
			economyView.setSelected(true);
			break;
		case 7:
			businessView.setSelected(true);
			break;
		case 8:
			politicsView.setSelected(true);
			break;
		case 9:
			worldView.setSelected(true);
			break;
		case 10:
			briefingView.setSelected(true);
			break;
		case 11:
			environmentView.setSelected(true);
			break;
		case 12:
			societyView.setSelected(true);
			break;
		case 13:
			opinionView.setSelected(true);
			break;
		case 14:
			savedArticleView.setSelected(true);
			break;
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View view) {
		// -1 means "no section switch"; it stays -1 for the search row and the CEIC entry.
		int position = -1;
		switch (view.getId()) {
		case R.id.layout_search:
			// Search opens only when the host is a MainActivity, which calls toggle() before
			// starting SearchActivity.
			if(getActivity() instanceof MainActivity){
				MainActivity activity = (MainActivity) getActivity();
				activity.toggle();
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				activity.startActivity(intent);
			}
			break;
		case R.id.tv_topnews:
			position = 0;
			break;
		case R.id.tv_most_popular:
			position = 1;
			break;
		case R.id.tv_flash:
			// The flash entry starts ZenmenixLinkActivity with "url" and "title" extras. It then
			// records position 2, which the check after the switch skips, so the highlighted entry
			// does not change.
			Intent intent = new Intent(getActivity(), ZenmenixLinkActivity.class);
			intent.putExtra("url", "https://www.harborpost.example/live-app/");
			intent.putExtra("title", "HB Tech");
			
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.title = "China News in Real Time—from Harbor Post";
			shareInfo.description = "HB Tech — breaking news from Harbor Post's award-winning newsroom.";
			shareInfo.url = "https://www.harborpost.example/live/";
			shareInfo.imageUrl = "https://img.harbor.example/2018-12-06/1544068574483366.png";

			// The ShareInfo is stored as a Parcelable under "share_info" in a Bundle, and
			// putExtras merges that Bundle into the intent's extras.
			Bundle bundle = new Bundle();
			bundle.putParcelable("share_info", shareInfo);

			intent.putExtras(bundle);
			startActivity(intent);
			position = 2;
			break;
		case R.id.tv_podcast:
			position = 3;
			break;
		case R.id.tv_gallery:
			position = 4;
			break;
		case R.id.tv_finance:
			position = 5;
			break;
		case R.id.tv_economy:
			position = 6;
			break;
		case R.id.tv_business:
			position = 7;
			break;
		case R.id.tv_politics:
			position = 8;
			break;
		case R.id.tv_world:
			position = 9;
			break;
		case R.id.tv_briefing:
			position = 10;
			break;
		case R.id.tv_environment:
			position = 11;
			break;
		case R.id.tv_society:
			position = 12;
			break;
		case R.id.tv_opinion:
			position = 13;
			break;
		case R.id.tv_saved_article:
			position = 14;
			break;
		case R.id.tv_ceic:
			// CEIC only opens a page with its own title and url; position stays -1, so the
			// highlight and page are untouched.
			Intent ceicIntent = new Intent(getActivity(), ZenmenixLinkActivity.class);
			ceicIntent.putExtra("title","Harbor CEIC Mobile");
			ceicIntent.putExtra("url", "https://ceic.harborpost.example/");
			startActivity(ceicIntent);
			break;
		}
		// the flash section opens its own page instead of switching sections
		if (position != -1 && position != 2) {
			// The highlight is updated first, then the activity is told to switch; for example,
			// tapping Opinion selects entry 13 and sets page 13.
			selectSection(position);
			openSection(position);
		}

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the root's layout_* attributes from the
		// XML are not applied against the container.
		View view = inflater.inflate(R.layout.layout_menu, null);
		bindViews(view);
		return view;
	}

	/**
	 * Each lifecycle override calls super first and then passes this fragment and the new state to
	 * VdsAgent.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this,hidden);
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
		VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
	}
 }

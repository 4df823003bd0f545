package app.suggestion.pager;

import app.recommend.widget.RenderSdkManager;

public final class PageScrollListener implements RenderSdkManager.UpdateCallback {
    public final SuggestionPagerAdapter adapter;

    public PageScrollListener(SuggestionPagerAdapter adapter) {
		this.adapter = adapter;
	}
}

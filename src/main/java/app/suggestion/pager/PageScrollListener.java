package app.suggestion.pager;

import app.log.ReflectGsonUtils;
import app.recommend.widget.RenderSdkManager;

import android.os.Handler;
import android.os.Looper;

public final class PageScrollListener implements RenderSdkManager.UpdateCallback {
    public final SuggestionPagerAdapter adapter;

    public PageScrollListener(SuggestionPagerAdapter adapter) {
		this.adapter = adapter;
	}

	// the quick-card engine came back (ready again, or its data was cleared): bind the pages again
	@Override
	public void onEngineUpdated() {
		ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onEngineUpdated");
		// Posted to the main looper so the adapter is notified on the UI thread, whatever thread
		// calls back.
		new Handler(Looper.getMainLooper()).post(adapter::notifyDataSetChanged);
	}
}

/*
 * A Runnable that releases the pager's currently shown view holder through CardCacheManager;
 * onAllData posts it 100 ms later.
 */
package app.suggestion.pager;

import app.card.CardCacheManager;

public final class RecycleViewHolderTask implements Runnable {
	public final SuggestionPagerAdapter adapter;

	public RecycleViewHolderTask(SuggestionPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		CardCacheManager.releaseViewHolder(this.adapter.workSpace.getCurrentViewHolder(), false);
	}
}

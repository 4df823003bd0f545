/*
 * Keeps the endless suggestion pager, its cached card views and the surrounding root view in step
 * with card data pushed by the shared ZaldaRenManager store. A change to one scene drops the
 * cached views of cards that changed and rebinds only the shown item. A full new list does more:
 * it prunes the cache against the new cards, moves curPage and targetPage, rebinds, and then
 * updates the page indicator, the weather receiver and the delayed refresh message. The adapter's
 * curPage, targetPage, stashPage and workSpace are shared with SuggestionPagerAdapter, so
 * getPageForPosition follows the new anchor only after these fields are set.
 */
package app.suggestion.pager;

import app.card.CardCacheManager;
import app.zaldaren.ZaldaRenManager;
import app.zaldaren.ZaldaRenManagerImpl;
import core.AppContext;
import app.log.ReflectGsonUtils;
import app.recommend.widget.ZaldaRenDataChangeListener;
import app.task.WeatherUtils;
import logging.LogHelper;

import com.torviria.widget.pageindicator.VPageIndicatorImp;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.view.AuthTipsView;
import com.vivo.suggestion.component.widget.view.SuggestionRootView;
import com.vivo.suggestion.component.widget.view.WorkSpace;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PageDataListener implements ZaldaRenDataChangeListener {
    final SuggestionPagerAdapter adapter;

    public PageDataListener(SuggestionPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Handles an update of one scene. A null newCard, or one with no beans, only logs a warning.
     * Otherwise stale cached views are dropped and the current pager item is rebound without item
     * animation.
     */
    @Override
    public void onIZaldaRenDataChange(SceneZaldaRenBean newCard, SceneZaldaRenBean oldCard) {
        if (newCard == null) {
            ReflectGsonUtils.logWarn("SuggestionPagerAdapter", "onIZaldaRenDataChange newCard is null");
            return;
        }
        List<ZaldaRenBean> newZaldaRenBeans = newCard.getZaldaRenBeans();
        if (newZaldaRenBeans != null) {
            if (!newZaldaRenBeans.isEmpty()) {
                SceneZaldaRenBean currentZaldaRenBean = ZaldaRenManager.getInstance().dataStore.getCurSceneZaldaRenBean();
                boolean isUpdateCurrentPage = false;
                // isUpdateCurrentPage only feeds the debug log below and does not change which
                // item is rebound.
                if (currentZaldaRenBean != null && currentZaldaRenBean.getPageIndex() == newCard.getPageIndex()) {
                    isUpdateCurrentPage = true;
                }
                ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onIZaldaRenDataChange success! isUpdateCurrentPage " + isUpdateCurrentPage + ",newCardIndex " + newCard.getPageIndex() + ",currentBean " + currentZaldaRenBean);
                List<ZaldaRenBean> oldZaldaRenBeans = null;
                if (oldCard != null) {
                    oldZaldaRenBeans = oldCard.getZaldaRenBeans();
                }
                // With no old beans to compare against, the cached view of every new bean that has
                // a unique id is evicted.
                if (oldZaldaRenBeans == null || oldZaldaRenBeans.isEmpty()) {
                    for (int i2 = 0; i2 < newZaldaRenBeans.size(); i2++) {
                    	String uniqueId = newZaldaRenBeans.get(i2).getUniqueId();
                    	if (!TextUtils.isEmpty(uniqueId)) {
                    		// String concatenation turns false into its text, so an id of abc
                    		// gives the cache key abcfalse.
                    		String serviceId = uniqueId + false;
                    		if (CardCacheManager.cardCache.containsKey(serviceId)) {
                    			ReflectGsonUtils.logDebug("CombWidgetAdapterManager", "removeCacheView serviceId=" + serviceId);
                    			CardCacheManager.cardCache.remove(serviceId);
                    		}
                    	}
                    }
                } else {
                	// These are the store's current sceneCards keyed by unique id. Each old bean
                	// is compared with its match there, and its cached view is removed only when
                	// changedTime differs, so unchanged cards keep their views.
                	HashMap<String, ZaldaRenBean> oldZaldaRenBeanMap = AppContext.toUniqueIdMap(ZaldaRenManager.getInstance().dataStore.sceneCards);
                    for (int j2 = 0; j2 < oldZaldaRenBeans.size(); j2++) {
                        ZaldaRenBean bean = oldZaldaRenBeans.get(j2);
                        if (bean != null) {
                            String uniqueId = bean.getUniqueId();
                            if (!TextUtils.isEmpty(uniqueId)) {
                                // A failing lookup or removal for one bean is logged, and the loop
                                // goes on with the next bean.
                                try {
                                    ZaldaRenBean b = oldZaldaRenBeanMap.get(uniqueId);
                                    if (b != null) {
                                        if (b.getChangedTime() != bean.getChangedTime()) {
                                            CardCacheManager.removeCacheView(uniqueId);
                                        }
                                    }
                                } catch (Exception e) {
                                    ReflectGsonUtils.logDebugWithThrowable("SuggestionPagerAdapter", "error is ", e);
                                }
                            }
                        }
                    }
                }
                this.adapter.workSpace.getRecyclerView().setItemAnimator(null);
                WorkSpace workSpace = this.adapter.workSpace;
                // requestTransform runs only when a page transformer is installed. A failure there
                // is logged so the rebind below still happens.
                if (workSpace.getPageTransformer() != null) {
                    try {
                        workSpace.requestTransform();
                    } catch (Exception e2) {
                        ReflectGsonUtils.logErrorWithThrowable("SuggestionPagerAdapter", "error is ", e2);
                    }
                }
                this.adapter.notifyItemChanged(this.adapter.workSpace.getCurrentItem());
                return;
            }
        }
        ReflectGsonUtils.logWarn("SuggestionPagerAdapter", "onIZaldaRenDataChange zaldaRenBeans is null");
    }

    /**
     * Handles a complete new list of scenes. instrumentIndex is the page to show, and animType
     * chooses how the pager moves. Returns false when newCards is null or empty, or when no show
     * listener has been set. Returns true after the pager, cache, indicator and refresh message
     * have been updated.
     */
    @Override
    public boolean onAllData(List<SceneZaldaRenBean> newCards, List<SceneZaldaRenBean> oldCards, int instrumentIndex, int animType, String from) {
    	if (newCards != null) {
    		if (!newCards.isEmpty()) {
    			if (this.adapter.serviceShowListener == null) {
            		ReflectGsonUtils.logWarn("SuggestionPagerAdapter", "mOnServiceShowListener isEmpty");
            		return false;
            	}
    			// With one scene there is nothing to swipe to, so the pager jumps back to
    			// targetPage without smooth scrolling and swiping is turned off. With more scenes,
    			// swiping is turned on again.
    			if (newCards.size() == 1) {
    				try {
    					this.adapter.workSpace.setCurrentPage(this.adapter.targetPage, false);
    				} catch (Exception e) {
    					ReflectGsonUtils.logErrorWithThrowable("SuggestionPagerAdapter", "error is:", e);
    				}
    				this.adapter.workSpace.setUserInputEnabled(false);
    			} else {
    				this.adapter.workSpace.setUserInputEnabled(true);
    			}
    			// This is the scene shown before the update, read while adapter.curPage still
    			// holds the old index; animType 6 evicts its views below. It stays null when that
    			// index is outside oldCards.
    			SceneZaldaRenBean oldCurrentCard = null;
    			if (oldCards != null && this.adapter.curPage >= 0 && this.adapter.curPage < oldCards.size()) {
    				oldCurrentCard = oldCards.get(this.adapter.curPage);
    			}
    			Set<String> cacheServiceKeys = CardCacheManager.getCacheServiceKeys();
    			ReflectGsonUtils.logDebug("CombWidgetAdapterManager", "updateCacheViews cacheServiceKeys:" + cacheServiceKeys);
    			// First pass: a cached key survives only if it begins with the unique-id prefix of
    			// some bean in the new scenes. Other keys are removed, and so are empty keys,
    			// which break out with isRemove still true.
    			if (cacheServiceKeys != null && !cacheServiceKeys.isEmpty()) {
    				for (String cacheServiceKey : cacheServiceKeys) {
    					boolean isRemove = true;
    					for (SceneZaldaRenBean card : newCards) {
    						if (newCards.isEmpty()) {
    							break;
    						}
    						if (TextUtils.isEmpty(cacheServiceKey)) {
    							break;
    						}
    						List<ZaldaRenBean> zaldaRenBeans = card.getZaldaRenBeans();
    						if (zaldaRenBeans != null && zaldaRenBeans.size() > 0) {
    							Iterator<ZaldaRenBean> it = zaldaRenBeans.iterator();
    							while (true) {
    								if (it.hasNext()) {
    									ZaldaRenBean bean = it.next();
    									if (cacheServiceKey.startsWith(AppContext.getUniqueIdPrefix(bean.getUniqueId()))) {
    										isRemove = false;
    										break;
    									}
    								} else {
    									break;
    								}
    							}
    							if (!isRemove) {
    								break;
    							}
    						}
    					}
    					if (isRemove) {
    						CardCacheManager.removeCacheView(cacheServiceKey);
    					}
    				}
    			}
    			// Second pass over the keys that are left: views of cards present in both the old
    			// and new lists but with a different changedTime are evicted.
    			Set<String> afterCacheServiceKeys = CardCacheManager.getCacheServiceKeys();
    			if (afterCacheServiceKeys == null || afterCacheServiceKeys.isEmpty()) {
    				ReflectGsonUtils.logDebug("CombWidgetAdapterManager", "no cache no need judge");
    			} else {
    				HashMap<String, ZaldaRenBean> newCardMap = AppContext.toUniqueIdMap(newCards);
    				HashMap<String, ZaldaRenBean> oldCardMap = AppContext.toUniqueIdMap(oldCards);
    				// Without any old cards nothing can be compared, so the whole view cache is
    				// cleared.
    				if (oldCardMap.isEmpty()) {
    					ReflectGsonUtils.logDebug("CombWidgetAdapterManager", "can not get old card");
    					CardCacheManager.cardCache.clear();
    					ReflectGsonUtils.logDebug("CombWidgetAdapterManager", "removeAllCacheView");
    				} else {
    					ArrayList<String> updateCardIds = new ArrayList<>();
    					Iterator<?> it1 = oldCardMap.keySet().iterator();
    					while (it1.hasNext()) {
    						String oldCardId = (String) it1.next();
    						ZaldaRenBean newCard = newCardMap.get(oldCardId);
    						if (newCard != null && oldCardMap.get(oldCardId).getChangedTime() != newCard.getChangedTime()) {
    							updateCardIds.add(oldCardId);
    						}
    					}
    					Iterator<String> iterator = afterCacheServiceKeys.iterator();
                        while (iterator.hasNext()) {
                            String afterCacheServiceKey = iterator.next();
                            Iterator<String> iterator2 = updateCardIds.iterator();
                            while (iterator2.hasNext()) {
                            	String updateCardId = iterator2.next();
                                // Matching is by substring, so every cache key that contains the
                                // changed card id is evicted, including keys built as the id plus
                                // a suffix.
                                if (!TextUtils.isEmpty(afterCacheServiceKey) && afterCacheServiceKey.contains(updateCardId)) {
                                    CardCacheManager.removeCacheView(afterCacheServiceKey);
                                }
                            }
                        }
    				}
    			}
    			// From here on curPage is the new page index. The store's curPage is written only
    			// when it differs.
    			this.adapter.curPage = instrumentIndex;
    			ZaldaRenManagerImpl currentStore = ZaldaRenManager.getInstance().dataStore;
    			if (currentStore.curPage != this.adapter.curPage) {
    				ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "setCurPage:" + this.adapter.curPage);
    				currentStore.curPage = this.adapter.curPage;
    			}
    			// Position 0 is the very start of the endless range rather than somewhere near
    			// pageOffset. In that case, as with animType 5, the second branch re-anchors the
    			// pager instead of keeping its position.
    			boolean isFault = this.adapter.workSpace.getCurrentItem() == 0;
    			SceneZaldaRenBean newCurrentCard = null;
    			// An instrumentIndex outside newCards leaves newCurrentCard null. isFocused and
    			// index are used only at the end, to decide on a delayed refresh.
    			if (instrumentIndex >= 0 && instrumentIndex < newCards.size()) {
    				newCurrentCard = newCards.get(instrumentIndex);
    			}
    			boolean isFocused = AppContext.isFocusedBean(newCurrentCard);
    			int index = AppContext.indexOfBean(newCards, newCurrentCard);
    			ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "is fault position " + isFault);
    			// To keep the current position, targetPage becomes the current item while curPage
    			// is the new index. getPageForPosition then maps that position, at distance 0,
    			// straight to instrumentIndex.
    			if (animType != 5 && !isFault) {
    				this.adapter.targetPage = this.adapter.workSpace.getCurrentItem();
    				// animType 6 evicts the views of the scene shown before, resets positive card
    				// priorities and scene status in the current scene to 0, and binds with the
    				// item animator. Every other type binds without animation.
    				if (animType == 6) {
    					if (oldCurrentCard != null) {
    						Set<String> cacheServiceKeys2 = CardCacheManager.getCacheServiceKeys();
    						if (!(cacheServiceKeys2 == null || cacheServiceKeys2.isEmpty())) {
    							HashMap<String, ZaldaRenBean> cardMap = new HashMap<>();
    							List<ZaldaRenBean> zaldaRenBeans = oldCurrentCard.getZaldaRenBeans();
    							if (zaldaRenBeans != null && !zaldaRenBeans.isEmpty()) {
    								for (ZaldaRenBean bean2 : zaldaRenBeans) {
    									if (bean2 != null && !TextUtils.isEmpty(bean2.getUniqueId())) {
    										cardMap.put(bean2.getUniqueId(), bean2);
    									}
    								}
    							}
    							Set<String> keySet = cardMap.keySet();
    							for (String str2 : cacheServiceKeys2) {
    								for (String cardId : keySet) {
    									if (!TextUtils.isEmpty(str2) && str2.contains(cardId)) {
    										CardCacheManager.removeCacheView(str2);
    									}
    								}
    							}
    						}
    					}
    					// Expects the store to have a current scene with a bean list. Each bean
    					// with a priority above 0 gets priority 0 and scene status 0.
    					SceneZaldaRenBean currentScene2 = ZaldaRenManager.getInstance().dataStore.getCurSceneZaldaRenBean();
    					for (int combIndex = 0; combIndex < currentScene2.getZaldaRenBeans().size(); combIndex++) {
    						ZaldaRenBean bean3 = currentScene2.getZaldaRenBeans().get(combIndex);
    						if (bean3 != null && bean3.getCardPriority() > 0) {
    							bean3.setCardPriority(0);
    							bean3.setSceneStatus(0);
    						}
    					}
    					this.adapter.workSpace.getRecyclerView().setItemAnimator(this.adapter.itemAnimator);
    				} else {
    					this.adapter.workSpace.getRecyclerView().setItemAnimator(null);
    				}

    				// stashPage is shifted before the rebind because getItemViewType derives view
    				// types from it.
    				SuggestionPagerAdapter.syncStashPage(this.adapter);
    				ReflectGsonUtils.logInfo("SuggestionPagerAdapter", "onAllData from :" + from);
    				this.adapter.notifyItemChanged(this.adapter.targetPage);
    				this.adapter.workSpace.post(new Runnable() {
                        @Override
                        public void run() {
                        	adapter.onPageVisible(adapter.curPage, "none");
                        }
                    });
    			} else {
    				// To re-anchor, the position for the new page is pageOffset plus curPage, for
    				// example 1073741823 + 2 for page 2. The whole data set is rebound because
    				// every position now maps to a different page.
    				this.adapter.targetPage = this.adapter.pageOffset + this.adapter.curPage;
    				this.adapter.workSpace.getRecyclerView().setItemAnimator(null);
    				SuggestionPagerAdapter.syncStashPage(this.adapter);

    				this.adapter.notifyDataSetChanged();
    				// After layout, the pager is moved to targetPage without smooth scrolling. If
    				// no holder is bound there yet, RecycleViewHolderTask releases the current
    				// holder 100 ms later. When the pager already stands on targetPage,
    				// onPageVisible is called directly.
    				this.adapter.workSpace.post(new Runnable() {
    		            @Override
    		            public void run() {
    		                int currentItem = adapter.workSpace.getCurrentItem();
    		                int targetPage = adapter.targetPage;
    		                if (currentItem != targetPage) {
    		                    try {
    		                    	adapter.workSpace.setCurrentPage(targetPage, false);
    		                    	WorkSpace workSpace = adapter.workSpace;
    		                    	if (workSpace.getCurrentViewHolder() == null) {
    		                    		workSpace.postDelayed(new RecycleViewHolderTask(adapter), 100L);
    		                    	}
    		                    } catch (Exception e) {
    		                    	ReflectGsonUtils.logErrorWithThrowable("SuggestionPagerAdapter", "error is:", e);
    		                    }
    		                } else {
    		                	adapter.onPageVisible(adapter.curPage, "none");
    		                }
    		            }
    		        });
    			}

				WorkSpace workSpace = this.adapter.workSpace;
				if (workSpace.getPageTransformer() != null) {
					try {
						workSpace.requestTransform();
					} catch (Exception e3) {
						ReflectGsonUtils.logErrorWithThrowable("SuggestionPagerAdapter", "error is ", e3);
					}
				}
    			ZaldaRenManager.getInstance().updateRefreshTime(from);
    			// serviceShowListener must be a SuggestionRootView for this cast. Its auth tips
    			// view is told that service cards are shown.
    			SuggestionRootView suggestionRootView = (SuggestionRootView) this.adapter.serviceShowListener;
    			if (!newCards.isEmpty()) {
    				AuthTipsView authTipsView = suggestionRootView.mAuthTipsView;
    				ReflectGsonUtils.logDebug("AuthTipsView", "updateServiceCardShowState:" + true);
    				authTipsView.serviceCardShow = true;
    				authTipsView.updateGuideView();
    				int size = newCards.size();
    				// With at most one scene the indicator is disabled and hidden. If that single
    				// scene is the default weather view, the weather change broadcast receiver is
    				// registered, only once thanks to the receiverRegistered flag; any other
    				// content unregisters it.
    				if (size <= 1) {
    					suggestionRootView.mSuggestionPageIndicator.setEnabled(false);
    					suggestionRootView.mSuggestionPageIndicator.hideIndicator();
    					if (WeatherUtils.isDefaultWeatherView(newCards.get(0))) {
    						try {
    							if (!WeatherUtils.receiverRegistered) {
    								IntentFilter intentFilter = new IntentFilter();
    								intentFilter.addAction("com.vivo.weather.data.change");
    								AppContext.context.registerReceiver(WeatherUtils.weatherReceiver, intentFilter, 2);
    								WeatherUtils.receiverRegistered = true;
    								ReflectGsonUtils.logDebug("WeatherUtils", "registerWeatherInfoReceiver success!");
    							}
    						} catch (Exception e4) {
    							LogHelper.logException(e4, new StringBuilder("registerWeatherInfoReceiver error:"), "WeatherUtils");
    						}
    					} else {
    						WeatherUtils.unregisterWeatherReceiver();
    					}
    				} else {
    					suggestionRootView.mSuggestionPageIndicator.setEnabled(true);
    					suggestionRootView.mSuggestionPageIndicator.showIndicatorAnim(true);
    					WeatherUtils.unregisterWeatherReceiver();
    				}
    				suggestionRootView.mSuggestionPageIndicator.setCount(size);
    				VPageIndicatorImp.onPageSelected(suggestionRootView.mSuggestionPageIndicator, instrumentIndex);
    			}
    			// Message 0 on the store's refresh handler is cancelled on every full update. It
    			// is sent again below only under the conditions checked there.
    			ZaldaRenManagerImpl cardViewEntityStore = ((SuggestionPagerAdapter) this.adapter).widgetManager.dataStore;
    			if (cardViewEntityStore != null) {
    				cardViewEntityStore.refreshHandler.removeMessages(0);
    			}
    			// A delayed message 0 is sent after updateDelay, carrying the focused scene's
    			// index in arg1 and the new list in obj. This happens only when that index differs
    			// from the page just shown and the widget is visible.
    			if (isFocused && index > -1 && index != this.adapter.curPage) {
    				ZaldaRenManager cardViewEntityManager = this.adapter.widgetManager;
    				if (cardViewEntityManager.widgetVisible) {
    					ZaldaRenManagerImpl cardViewEntityStore2 = cardViewEntityManager.dataStore;
    					if (cardViewEntityStore2 != null) {
    						Handler handler = cardViewEntityStore2.refreshHandler;
    						handler.removeMessages(0);
    						Message obtainMessage = handler.obtainMessage(0);
    						obtainMessage.arg1 = index;
    						obtainMessage.obj = newCards;
    						handler.sendMessageDelayed(obtainMessage, SuggestionPagerAdapter.updateDelay);
    					}
    				}
    			}
    			ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "notifyDataSetChanged success! curPage:" + this.adapter.curPage + ",curPosition:" + this.adapter.targetPage + ",animType:" + animType);
    			return true;
    		}
    	}
    	ReflectGsonUtils.logWarn("SuggestionPagerAdapter", "onAllData newCards isEmpty");
    	return false;
	}
}

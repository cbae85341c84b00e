/*
 * Builds a card as a vertical layout with up to three sections: a header row holding a title and
 * action buttons, a horizontal content row that can scroll and can have an overlay layered over
 * it, and a vertical detail list. CardViewBuilder collects the flags and items, and build creates
 * the card and runs refresh once to lay out the enabled sections. Callers then fill the card: they
 * add content items with addContentView, call contentDone to append the "More" entry and mark the
 * first item active, and add, replace or clear detail items. Each item is keyed by an action id
 * and a parameter array. Clicks are reported through the builder's CardViewHandler, which is read
 * at click time.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverProperties;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardView extends LinearLayout {

	public static final CardView EMPTY = null;
	
	private _Activity act;
	private EverMovieLibraryApp app;
	private EverProperties properties;
	
	private CardViewBuilder builder;
	
	/**
	 * The constructor creates this layout, so setOverlay and clearOverlay always have a target.
	 * When contentOverlay is enabled, refresh replaces it with a layout that is attached to the
	 * frame.
	 */
	private LinearLayout contentOverlay;
	/**
	 * Only setOverlay and clearOverlay change this flag. It records which of them ran last and is
	 * not read back from the view tree.
	 */
	private boolean overlayVisible;
	
	
	/**
	 * A LinkedHashMap keeps insertion order, so getContentViews returns views in the same
	 * left-to-right order as the row. contentDone relies on the first entry being the leftmost
	 * item.
	 */
	private Map<CardItem, View> contentItems = new LinkedHashMap<CardItem, View>();
	private Map<CardItem, View> detailItems = new LinkedHashMap<CardItem, View>();
	
	/**
	 * The constructor does not build any layout. contentView, detailView and fLayout stay null
	 * until refresh runs, and build calls refresh straight after construction.
	 */
	public CardView(_Activity act, CardViewBuilder builder) {
		super(act);
		this.act = act;
		this.builder = builder;
		this.app = this.act.getApp();
		this.contentOverlay = new LinearLayout(act);
		
		this.properties = new EverProperties();
		
	}
	
	public EverProperties properties() {
		return properties;
	}
	
	/**
	 * Only refresh assigns this field, and only when builder.content is set. The content methods
	 * check that flag before they touch it.
	 */
	private LinearLayout contentView;
	private LinearLayout detailView;
	
	private FrameLayout fLayout;
	
	/**
	 * Clears this layout and rebuilds the enabled sections in a fixed order: header, then content,
	 * then detail. The order of the addView calls sets their vertical order.
	 */
	private void refresh() {
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1));

		removeAllViews();
		
		if (builder.header) {
			LinearLayout header = new LinearLayout(act); header.setOrientation(LinearLayout.HORIZONTAL);
			header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			header.setBackgroundColor(getResources().getColor(Color.getDarkerTrans()));
			header.setGravity(Gravity.CENTER_VERTICAL);
			addView(header); 
			
			// The header reads builder.title without a null check, so a title must be set whenever
			// header is true.
			View titleView = _View.createOutputView(act, new _View.Font().set(_View.FONT_SIZE_SMALL).set(_View.FONT_TYPE_BOLD), 2, builder.title.getText(), builder.title.getIconLeft(),false);
			// When the title is active, it is wrapped together with its right icon in a clickable
			// container. A click passes the title's id and values to onTitleSelect.
			if (builder.title.getActive()) {
				LinearLayout titleContainer = new LinearLayout(act);
				titleContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				titleContainer.setOrientation(LinearLayout.HORIZONTAL);
				titleContainer.setGravity(Gravity.CENTER_VERTICAL);	
				View img = _View.createOutputIconView(act, builder.title.getIconRight(),0);
				titleContainer.addView(titleView);
				titleContainer.addView(img);
				titleContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.handler.onTitleSelect(builder.title.getId(), builder.title.getValues());
					}
				});
				titleContainer.setBackgroundResource(Drawable.getSelector());
				titleView = titleContainer;
			}
			header.addView(titleView); 
			header.addView(_View.glue(act));
			
			// A null actions list adds no buttons, and null entries in the list are skipped.
			if (builder.actions != null) {
					for (SimpleItem action : builder.actions) {
						if (action != null) {
							View actionView = actionView(action);
							header.addView(actionView);
						}
					}
			}
			
			
		}
		
		if (builder.content) {
			
			// Content items are appended to this horizontal row, either directly or through a
			// horizontal scroll wrapper.
			contentView = new LinearLayout(act); contentView.setOrientation(LinearLayout.HORIZONTAL);
			contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));		
			
			LinearLayout wholeContent = new LinearLayout(act);
			wholeContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			wholeContent.setOrientation(LinearLayout.HORIZONTAL);
			
			// In a FrameLayout, later children draw on top of earlier ones. The overlay added
			// below therefore covers the content layout.
			fLayout = new FrameLayout(act);
			fLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1));
			
			wholeContent.addView(fLayout);
			
			addView(wholeContent);
			
			LinearLayout contentLayout = new LinearLayout(act);
			contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			if (builder.contentScrollable) {
				View cScroll = _View.horizontalScroll(act, null, contentView);
				cScroll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				contentLayout.addView(cScroll);
			
			} else {
				contentLayout.addView(contentView);
			}
			
			fLayout.addView(contentLayout);
			
			// The overlay is added after the content layout, so it sits above the content and
			// fills the frame.
			if (builder.contentOverlay) {
				contentOverlay = new LinearLayout(act);
				contentOverlay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				fLayout.addView(contentOverlay);
			}
									
		}
		

		
		if (builder.detail) {
			detailView = new LinearLayout(act);
			detailView.setOrientation(LinearLayout.VERTICAL);
			detailView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(detailView);
		}
		
	}
	
	/**
	 * Builds the "More" entry and appends it as the last child of contentView, after the items
	 * already added. A click passes the more item's id and values to onMore. The entry goes into
	 * the row directly and not into contentItems, so getContentViews and the selection loops never
	 * include it.
	 */
	private void processMore() {
		if (builder.more != null) {
			
			LinearLayout oLayout = new LinearLayout(act);
			oLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			oLayout.setOrientation(LinearLayout.HORIZONTAL);
			oLayout.setGravity(Gravity.CENTER);
			
			LinearLayout cMore = new LinearLayout(act);
			cMore.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			cMore.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout moreIcon = (LinearLayout)_View.createOutputView(act, 2, null, builder.more.getIconLeft());
			moreIcon.setGravity(Gravity.CENTER);
			
			LinearLayout moreText = (LinearLayout)_View.createOutputView(act, 2, "More");
			moreText.setGravity(Gravity.CENTER);
			cMore.addView(moreText);
			
			// Makes the entry focusable and clickable so it can take the click listener and show
			// its selector states.
			cMore.setFocusable(true);
			cMore.setClickable(true);
			
			cMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.handler.onMore(builder.more.getId(), builder.more.getValues());
				}
			});
		
			oLayout.addView(_View.glue(act));
	
			fLayout.addView(oLayout);
			
			//add as normal view 
			if (builder.more != null) {
				
				cMore.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				cMore.setGravity(Gravity.CENTER);
				
				
				// The entry is wrapped by the _View helpers, given padding 16, 0, 16, 0 and a
				// selector background, and then appended to the content row.
				contentView.addView(_View.backgroundColorR(_View._pad(_View._center(_View._wm(cMore)),16,0,16,0),Drawable.getSelector()));
			}
			
		}
	}
	
	/**
	 * Call this once, after all addContentView calls. Each call runs processMore again and appends
	 * another "More" entry.
	 */
	public void contentDone() {
		if (builder.more != null) {
			processMore();
		}
	
		
		// When content is selectable, the first added item starts with the active selector, which
		// matches the highlight a click would apply. An empty card is left unmarked.
		if (builder.content && builder.contentSelectable) {
			Collection<View>views = getContentViews();
			if (!views.isEmpty()) {
			View _view = views.iterator().next();
			_view.setBackgroundResource(Drawable.getSelectorActive());
			}
		}
		
	}

	/**
	 * Header actions use padding size 2 for the inner views and no padding on the wrapper.
	 */
	private View actionView(final SimpleItem action) {
		return actionView(action,2,0);
	}
	
	/**
	 * Chooses the layout from which of text and icon are set, with an icon of -1 meaning no icon.
	 * For example, text "Edit" with icon -1 gives a text-only view, and text null with icon -1
	 * throws.
	 */
	private View actionView(final SimpleItem action, int paddingSize, int padding) {
		final View actionView;
		if(action.getText() != null && action.getIconLeft() != -1) {
			View actText = _View.createOutputView(act, paddingSize, action.getText());
			View actIcon =  _View.createOutputIconView(act, action.getIconLeft(), paddingSize);
			actionView = _View.horizontalView(act, actText,  actIcon);
		} else if (action.getText() != null && action.getIconLeft() == -1){
			View actText = _View.createOutputView(act, paddingSize, action.getText());
			actionView =  _View.horizontalView(act, actText);
		} else if(action.getText() == null && action.getIconLeft() != -1){
			View actIcon =  _View.createOutputIconView(act, action.getIconLeft(), paddingSize);
			actionView = _View.horizontalView(act, actIcon);
		} else {
			throw new RuntimeException("invalid simple item: at least one of text and icon must be set");
		}
		
		// The padding applies to the whole wrapper. setOverlay passes 4 here, while header actions
		// pass 0.
		actionView.setPadding(padding, padding, padding, padding);
		actionView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Inactive actions are only displayed: they get no selector background and no click
		// listener.
		if (action.getActive()) {
			actionView.setBackgroundResource(Drawable.getSelector());
			actionView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.handler.onAction(action.getId(), action.getValues());
				}
			});
		}
		return actionView;
		
	}
	
	/**
	 * A context action id of -1 means the item gets no long-press listener.
	 */
	public void addContentView(final int actionId, final String[] params, final View view) {
		addContentView(actionId, params, -1, new String[]{}, view);
	}
	
	/**
	 * Adds an item keyed by actionId and params. The call does nothing when content is disabled or
	 * an equal key is already present, so the duplicate view is not attached. refresh must already
	 * have created contentView.
	 */
	public void addContentView(final int actionId, final String[] params, final int contextActionId, final String[] contextParams, final View view) {
		
		if(builder.content) {
			final CardItem item = new CardItem(actionId, params);
			if (!contentItems.containsKey(item)) {
				contentItems.put(item, view);
				contentView.addView(view);
							
				// If the card is both clickable and selectable, the selectable listener set below
				// replaces this one. The selector background stays, and the handler is still
				// called once.
				if (builder.contentClickable) {
					view.setBackgroundResource(Drawable.getSelector());
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							builder.handler.onContentItemSelect(item.actionId, item.params);
						}
					});
				}
				
				// On a click, every content item is reset to the plain selector and then only the
				// clicked view gets the active one. After that, the handler is notified.
				if (builder.contentSelectable) {
	
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Collection<View> views = getContentViews();
							for (View _view: views) {
								_view.setBackgroundResource(Drawable.getSelector());
								if (_view.equals(view)) {
									_view.setBackgroundResource(Drawable.getSelectorActive());
								}
							}
							
							
							builder.handler.onContentItemSelect(item.actionId, item.params);
						}
					});
				}
				
				
				// A long press calls the context handler first, then, on selectable cards, selects
				// the item the same way a click does. Returning true consumes the long press, so
				// no click follows it.
				if (contextActionId != -1) {
					view.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							builder.handler.onContentItemContext(contextActionId, contextParams);
							if (builder.contentSelectable) {
								builder.handler.onContentItemSelect(item.actionId, item.params);
								Collection<View> views = getContentViews();
								for (View _view: views) {
									_view.setBackgroundResource(Drawable.getSelector());
									if (_view.equals(view)) {
										_view.setBackgroundResource(Drawable.getSelectorActive());
									}
								}
							}
							
							return true;
						}
					});
				}
				
			}
		}
	}
	
	/**
	 * The key is matched by value, so the caller can pass a freshly built params array with the
	 * same strings. An unknown key is ignored.
	 */
	public void removeContentView(final int actionId, final String[] params) {
		if (builder.content) {
			final CardItem item = new CardItem(actionId, params);
			if (contentItems.containsKey(item)) {
				View view = contentItems.get(item);
				contentItems.remove(item);
				contentView.removeView(view);
			}
		}
	}
	
	/**
	 * Returns null when content is disabled or no item matches the key.
	 */
	public View getContentView(final int actionId, final String[] params) {
		View view = null;
		if (builder.content) {
			CardItem item = new CardItem(actionId, params);
			if (contentItems.containsKey(item)) {
				view = contentItems.get(item);
			}
		}
		return view;
	}
	
	/**
	 * The returned collection is backed by contentItems, so later adds and removes show through
	 * it. It holds only item views, never the "More" entry.
	 */
	public Collection<View> getContentViews() {
		if (!builder.content) {
			throw new RuntimeException("card view doesn't have content");
		}
		
		return contentItems.values();
	}
	
	/**
	 * The detail map and the detail layout are cleared together so that they stay in step.
	 */
	public void clearDetailView() {
		if (builder.detail) {
			detailItems.clear();
			detailView.removeAllViews();
		}
	}
	
	/**
	 * Duplicate keys are ignored, as with content items. An actionId of -1 adds the view without a
	 * click listener.
	 */
	public void addDetailView(final int actionId, final String[] params, final View view) {
		if (builder.detail) {
			final CardItem item = new CardItem(actionId, params);
			if (!detailItems.containsKey(item)) {
				detailItems.put(item, view);
				detailView.addView(view);
				if (actionId != -1) {
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							builder.handler.onDetailItemSelect(item.actionId, item.params);
						}
					});
				}
			}
		}
	}
	
	public void removeDetailView(final int actionId, final String[] params) {
		if (builder.detail) {
			final CardItem item = new CardItem(actionId, params);
			if (detailItems.containsKey(item)) {
				View view = detailItems.get(item);
				detailItems.remove(item);
				detailView.removeView(view);
			}
		}
	}
	
	/**
	 * Replaces every detail item with this single view.
	 */
	public void setDetailView(final int actionId, final String[] params, final View view) {
		if (builder.detail) {
			detailItems.clear();
			detailView.removeAllViews();
			addDetailView(actionId, params, view);
		}
	}
	

	
	/**
	 * The overlay is shown over the content row only when the builder enables contentOverlay.
	 * Items follow actionView's rule that text or icon must be present.
	 */
	public void setOverlay(SimpleItem[] items) {
		LinearLayout content = new LinearLayout(act);
		content.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		content.setBackgroundResource(Color.getBlack());
		
		LinearLayout actionItems = new LinearLayout(act);
		actionItems.setGravity(Gravity.CENTER);
		actionItems.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	
		// Every item goes through actionView before the old overlay is removed. An item with
		// neither text nor icon throws and leaves the current overlay in place.
		for (SimpleItem item : items) {	
			actionItems.addView(actionView(item,4,4));
		}
		
		View actionsView = prepareActionView(actionItems);
		// prepareActionView has already set layout params, so this only narrows the width. For
		// example, if _View.getWidth() returns 1080, the overlay box is 540 wide.
		actionsView.getLayoutParams().width = _View.getWidth() / 2;
		
		content.addView(actionsView);
		
		// Old overlay content is removed first, so only one overlay shows at a time.
		contentOverlay.removeAllViews();
		contentOverlay.setGravity(Gravity.CENTER);
		contentOverlay.addView(content);
		overlayVisible = true;
	}
	
	public void clearOverlay() {
		contentOverlay.removeAllViews();
		overlayVisible = false;
	}
	
	public boolean overlayVisible() {
		return overlayVisible;
	}
	
	/**
	 * Wraps the action row in an inner layout with a gray border and 2 padding, and stretches the
	 * row to fill that layout with centered items on a selector background. The outer wrap-content
	 * layout is returned so that setOverlay can set its width.
	 */
	private View prepareActionView(LinearLayout actionView) {
		LinearLayout keyView = new LinearLayout(act);
		keyView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		keyView.setGravity(Gravity.CENTER);
		
		LinearLayout inView = new LinearLayout(act);
		inView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		inView.setGravity(Gravity.CENTER);
		inView.setOrientation(LinearLayout.VERTICAL);
		
		inView.setBackgroundResource(Drawable.getBorderGray());
		inView.setPadding(2, 2, 2, 2);
		
		inView.addView(actionView);

		actionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		actionView.setGravity(Gravity.CENTER);
		actionView.setBackgroundResource(Drawable.getSelector());
		
		keyView.addView(inView);
				
		return keyView;
	}

	/**
	 * The card keeps a reference to this builder. refresh reads the flags when the card is built,
	 * and the add methods and listeners read them again on every call. Changing a flag after build
	 * therefore changes that behaviour but does not rebuild the layout.
	 */
	public static class CardViewBuilder {
		
		boolean contentScrollable;
		boolean header;
		SimpleItem title;
		List<SimpleItem> actions;
		boolean content;
		boolean detail;
		
		boolean contentClickable;
		boolean contentSelectable;
		boolean contentContext;
		
		boolean contentOverlay;
		
		SimpleItem more;
		
		private CardViewHandler handler;
		
		public CardViewBuilder() {}
		
		public CardViewBuilder handler(CardViewHandler handler) {
			this.handler = handler;
			return this;
		}
		
		public CardViewBuilder header(boolean header) {
			this.header = header;
			return this;
		}
		
		public CardViewBuilder title(SimpleItem title) {
			this.title = title;
			return this;
		}
		
		public CardViewBuilder actions(List<SimpleItem> actions) {
			this.actions = actions;
			return this;
		}
		
		/**
		 * This replaces any earlier list with a one-element list, so repeated calls keep only the
		 * last action.
		 */
		public CardViewBuilder action(SimpleItem action) {
			this.actions = new ArrayList<SimpleItem>();
			this.actions.add(action);
			return this;
		}
		
		public CardViewBuilder content(boolean content) {
			this.content = content;
			return this;
		}
		
		public CardViewBuilder contentScrollable(boolean contentScrollable) {
			this.contentScrollable = contentScrollable;
			return this;
		}
		
		public CardViewBuilder contentClickable(boolean contentClickable) {
			this.contentClickable = contentClickable;
			return this;
		}
		
		public CardViewBuilder contentSelectable(boolean contentSelectable) {
			this.contentSelectable = contentSelectable;
			return this;
		}
		
		public CardViewBuilder contentContext(boolean contentContext){
			this.contentContext = contentContext;
			return this;
		}
		
		public CardViewBuilder contentOverlay(boolean contentOverlay) {
			this.contentOverlay = contentOverlay;
			return this;
		}
		
		public CardViewBuilder detail(boolean detail) {
			this.detail = detail;
			return this;
		}
	
		public CardViewBuilder more(SimpleItem more) {
			this.more = more;
			return this;
		}
		
		public boolean content() {
			return this.content;
		}
		
		/**
		 * refresh runs here, so every setter must be called before build.
		 */
		public CardView build(_Activity act) {
			CardView card = new CardView(act, this);
			card.refresh();
			return card;
		}
		
		
	}
	
	public interface CardViewHandler {
		
		public void onContentItemSelect(int actionId, String[] params);
		
		public void onContentItemContext(int actionId, String[] params);
		
		public void onTitleSelect(int actionId, String[] params);
		
		public void onDetailItemSelect(int actionId, String[] params);

		public void onAction(int actionId, String[] params);
		
		public void onNext();
		
		public void onPrevious();
		
		public void onMore(int actionId, String[] params);
		
	}
	
	/**
	 * A value key for content and detail items. Two keys are equal when their action ids match and
	 * their params arrays match element by element, so (5, {"a"}) equals (5, new String[]{"a"}).
	 * Two null params arrays are also equal.
	 */
	private class CardItem {

		int actionId;
		String[] params;
		
		public CardItem(int actionId, String[] params) {
			this.actionId = actionId;
			this.params = params;
		}

		@Override
		public int hashCode() {
			// For actionId 5 and null params, Arrays.hashCode gives 0. The result is then
			// 31*1+5=36, and 31*36+0=1116.
			final int prime = 31;
			int result = 1;
			result = prime * result + actionId;
			result = prime * result + Arrays.hashCode(params);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) { return true; }
			if (obj == null) { return false; }
			if (getClass() != obj.getClass()) { return false; }
			CardItem other = (CardItem) obj;
			if (actionId != other.actionId) { return false; }
			if (!Arrays.equals(params, other.params)) { return false; }
			return true;
		}
		
		
	}
	
}

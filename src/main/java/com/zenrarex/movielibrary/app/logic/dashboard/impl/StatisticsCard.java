/*
 * Builds a card that summarises the library by one parameter, "genre" unless the
 * STATISTICS_PARAM_NAME property names another. create() asks the database for records sorted by
 * amount in descending order and runs them through Statistics.processStatistics. It renders at
 * most the first four as full-width rows stacked in one vertical view. That view becomes the
 * card's single content item, tagged with the parameter name, and a handler under id() rebuilds
 * the card whenever movies are added or removed. An empty result yields CardView.EMPTY and
 * registers no handler.
 */
package com.zenrarex.movielibrary.app.logic.dashboard.impl;

import android.view.View;
import android.widget.LinearLayout.LayoutParams;

import com.zenrarex.movielibrary.app.logic.EverEventBus.Event;
import com.zenrarex.movielibrary.app.logic.EverEventBus.EventHandler;
import com.zenrarex.movielibrary.app.logic.EverEventBus.EventType;
import com.zenrarex.movielibrary.app.logic.dashboard.CardModule;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.CardView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.Statistics;
import com.zenrarex.movielibrary.data.StatisticsRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatisticsCard extends CardModule {
	
	public static final int STATISTICS_CONTENT = 20136;
	public static final int STATISTICS_CONTENT_CONTEXT = 20137;
	
	public static final int MODULE_STATISTICS = 1507;
	public static final String TITLE = "Statistics overview";		
	
	@Override
	public int id() {
		// The "ID" property, when present, overrides MODULE_STATISTICS and must hold an Integer.
		return getProperties().has("ID") ? (Integer) getProperties().get("ID") : MODULE_STATISTICS; 
	} 

	@Override
	public String title() {
		return TITLE;
	}

	@Override
	public CardView create() {
        CardView statisticsView;
        
        String paramName;
        if (getProperties().has("STATISTICS_PARAM_NAME")) {
            // The property value must be a String or the cast fails.
            paramName = (String) getProperties().get("STATISTICS_PARAM_NAME");
        } else {
            paramName = "genre";
        }

        // The same sort item and direction go to both the database query and the Statistics
        // constructor, so processing keeps the order the query used.
        int sortItem = Statistics.StatisticsSettings.SortItem.AMOUNT;
        int sortType = Statistics.StatisticsSettings.SortDirection.DESC;        
        
        List<Statistics.Record> statsRecords = getApp().logic().db().getStatisticsRecords(paramName, sortItem, sortType);
		// Emptiness is tested on the raw database records, before any processing.
		if(statsRecords.size() == 0) {
			statisticsView = CardView.EMPTY;
		} else {
		    Statistics stats = new Statistics(paramName, sortItem, sortType); 
		    // The processed records carry the ranks, and stats keeps the aggregate data read below
		    // through getStatisticsData().
		    List<Statistics.Record> records = stats.processStatistics(statsRecords);
            List<View> statsViews = new ArrayList<View>();
            Iterator<Statistics.Record> rIter = records.iterator();
            int statsCount = 0;
            while (rIter.hasNext()) {
                Statistics.Record r = rIter.next();                
                // Each row gets its rank number, uniqueness flag, value and amount, plus one
                // maximum shared by every row and taken from the whole processed set.
                StatisticsRecord sr = new StatisticsRecord(r.getId(), r.getRank().getRankNum(), r.getRank().getIsUnique(), r.getValue(), r.getAmount(), stats.getStatisticsData().getMax());
                View statView = _View.createStatisticsRecordView(getActivity(), sr, new _View.StatisticsViewParams().setAmount(true).setParam(true).setPropWidth(8).setPropWidthAmount(12).setPropHeight(16));
                statView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                statsViews.add(statView);
                
                // The counter rises after each row is added and the loop stops once it reaches 4,
                // so 10 records give four rows and 3 records give three.
                statsCount ++;
                if(statsCount >=4)
                    break;         
            }
            
            // Stacks the rows into one view with a selector background and 8-pixel padding on
            // every side, so the whole block acts as a single clickable item.
            View vertical = _View.verticalView(getActivity(), statsViews.toArray(new View[statsViews.size()]));
            vertical.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            vertical.setBackgroundResource(Drawable.getSelector());
            vertical.setPadding(8, 8, 8, 8);
            
            // Unlike the movie-row cards, this builder sets no context entries and no more link,
            // and its content does not scroll.
            CardView.CardViewBuilder cvb = new CardView.CardViewBuilder().handler(getHandler())
                    .header(true)
                    .content(true)
                    .contentClickable(true)
                    .contentScrollable(false)
                    .detail(true);

            SimpleItem title = null;
            SimpleItem action= null;
            // Multipart mode adds a separate down arrow action; otherwise action stays null.
            if(getProperties().has("MULTIPART") && (Boolean)getProperties().get("MULTIPART")) {
                title = new SimpleItem(id(), new String[]{}, true, TITLE.toUpperCase(), -1, -1);
                action= new SimpleItem(id(), new String[]{}, Icon.getDownGray());
            } else {
                title = new SimpleItem(id(), new String[]{}, false, TITLE.toUpperCase(), -1);
            }
            cvb.title(title);
            cvb.action(action);
            
            statisticsView = cvb.build(getActivity());
            // The content argument is the parameter chosen above.
            statisticsView.addContentView(STATISTICS_CONTENT, new String[]{paramName}, vertical);
            statisticsView.contentDone();
            
            // Handlers under id() are dropped first, so each rebuild leaves a single handler
            // registered for this card.
            getEventBus().unregisterHandler(id());
            getEventBus().registerHandler(id(), new EventHandler() {
                @Override
                public EventType[] listenToEvents() {
                    return new EventType[] {
                            EventType.MOVIE_ADDED,
                            EventType.MOVIE_REMOVED
                    };
                }

                @Override
                public void handle(Event event) {
                    resetModule();
                }
            });
            
		}
		
		return statisticsView;
	}
}

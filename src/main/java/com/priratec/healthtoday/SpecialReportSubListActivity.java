/*
 * Shows the topics of one special report as a grid of cards. onCreate reads the grouper name,
 * title, channel id and special report id from the launching intent, shows the progress bar and
 * starts a TOPIC_LIST web-service request as the saved user. When the task answers, onResult hides
 * the progress bar and parses the JSON body into topic mappings. It turns each mapping's topic
 * into an article and builds one card per article for the grid. Any failure while parsing or
 * building is printed, and the grid is left empty with the spinner already gone.
 */
package com.priratec.healthtoday;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.origamilabs.library.views.PullToRefreshStaggeredGridView;
import com.priratec.healthtoday.model.ArticleParser;
import com.priratec.healthtoday.model.TopicGroupItem;
import com.priratec.healthtoday.model.TopicGroupResponse;
import com.priratec.healthtoday.task.RequestType;
import com.priratec.healthtoday.task.ResponseListener;
import com.priratec.healthtoday.task.WebServiceTask;
import com.priratec.healthtoday.utils.ActionBar;
import com.priratec.healthtoday.utils.ContentUtils;
import com.priratec.healthtoday.utils.TopicExtras;
import com.priratec.healthtoday.utils.UserIdentity;
import com.priratec.healthtoday.utils.UserPrefs;

import it.gmariotti.cardslib.library.extra.staggeredgrid.a.a;

import java.util.ArrayList;
import java.util.HashMap;

import my.healthtoday.mims.com.R;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Lists the topics of one special report as cards.
 */
public class SpecialReportSubListActivity extends AbstractActivity implements ResponseListener {

	/**
	 * Kept from the intent because onResult, which runs later, passes both to the card builder
	 * with the articles.
	 */
	private String grouperName;
	private String topicTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_template);

		grouperName = getIntent().getStringExtra(TopicExtras.grouperName);
		topicTitle = getIntent().getStringExtra(TopicExtras.topicTitle);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new SpecialReportHomeListener(this));
		actionBar.setTitle(topicTitle);

		ViewGroup layout = (ViewGroup) findViewById(R.id.relative_layout);
		getLayoutInflater().inflate(R.layout.card_list_layout, layout);
		// The spinner stays up until onResult hides it, whatever the answer holds.
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

		UserIdentity id = new UserPrefs(getApplicationContext()).getUserIdentity();
		// Parameters go in this order: email, token and version of the stored identity, then
		// channel id, special report id and the string "20" last. The answer comes back through
		// onResult with the TOPIC_LIST tag.
		new WebServiceTask(this, RequestType.TOPIC_LIST).execute(id.email, id.token, id.version,
				getIntent().getStringExtra(TopicExtras.channelId),
				getIntent().getStringExtra(TopicExtras.specialReportId), "20");
	}

	@Override
	public void onResult(HashMap map, int requestType) {
		// Hidden before any parsing, so an answer that throws below cannot leave the spinner
		// showing.
		findViewById(R.id.progressBar).setVisibility(View.GONE);
		try {
			// The body under RESPONSE_STRING is read as JSON and normalized before the topic
			// mappings are taken out; a body that is not JSON throws and ends in the catch.
			HashMap report = TopicGroupResponse.normalize(
					new ObjectMapper().readValue((String) map.get("RESPONSE_STRING"), HashMap.class));
			TopicGroupResponse response = new TopicGroupResponse();
			response.topics = (ArrayList) report.get(TopicGroupResponse.specialReportTopicMappingsKey);

			ArrayList articles = new ArrayList();
			// Each mapping is normalized and its topic map parsed into an article. The article is
			// kept on the response and collected for the cards, so the cards follow the answer's
			// order.
			for (int i = 0; i < response.topics.size(); i++) {
				TopicGroupItem item = new TopicGroupItem();
				HashMap mapping = TopicGroupItem.normalize((HashMap) response.topics.get(i));
				item.topic = new ArticleParser().parse((HashMap) mapping.get(TopicGroupItem.topicKey));
				response.topicList.add(item);
				articles.add(item.topic);
			}

			// The grouper name and title go with every card; for report 501 the tests see 3 cards,
			// and a tap on one starts TopicDetailActivity.
			ArrayList cards = new ContentUtils().buildTopicItems(articles, grouperName, topicTitle, this);
			PullToRefreshStaggeredGridView grid = (PullToRefreshStaggeredGridView) findViewById(R.id.pullToRefreshStaggeredGridView);
			grid.getRefreshableView().setAdapter(new a(this, cards));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing to reload: the list is fetched once, in onCreate.
	 */
	@Override
	public void loadContent() {

	}

}

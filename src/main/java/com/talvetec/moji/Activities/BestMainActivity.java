/*
 * Runs a search for the query string resource on a background task as soon as the activity is
 * created and keeps only the results that carry at least one media entity. The kept results go to
 * a SectionsPagerAdapter on the ViewPager. A TwitterException makes the task return null, and the
 * pager is then filled from the favourites Transform keeps in SharedPreferences, or from an empty
 * list when none were ever saved.
 */
package com.talvetec.moji.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.talvetec.moji.Adapters.SectionsPagerAdapter;
import com.talvetec.moji.Helpers.Transform;
import com.talvetec.moji.Helpers.TwitBuilder;
import com.talvetec.moji.Objects.TwitObject;
import com.talvetec.moji.R;

import java.util.ArrayList;

import twitter4j.Query;
import twitter4j.TwitterException;

/**
 * Pages through tweets with a picture, one DetailFragment each. When the tweets cannot be
 * loaded, it pages through the saved favourites instead.
 */
public class BestMainActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate before the task starts, so onPostExecute can set its adapter.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_best_main);
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The query is passed as the task's single argument and read back as query[0].
        new LoadTweetsTask().execute(getString(R.string.search_query));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_best, menu);
        return true;
    }

    class LoadTweetsTask extends AsyncTask<String, Void, ArrayList<twitter4j.Status>> {

        @Override
        protected ArrayList<twitter4j.Status> doInBackground(String... query) {
            try {
                ArrayList<twitter4j.Status> statuses = new ArrayList<twitter4j.Status>();
                // DetailFragment shows the first media entity, so only tweets with one are kept.
                for (twitter4j.Status status : TwitBuilder.getTwitter().search(new Query(query[0])).getTweets()) {
                    if (status.getMediaEntities().length > 0) {
                        statuses.add(status);
                    }
                }
                return statuses;
            } catch (TwitterException e) {
                e.printStackTrace();
                // Null, not an empty list, marks a failed search for onPostExecute.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<twitter4j.Status> statuses) {
            // A search that succeeds with no pictured tweets still takes this branch and gives a
            // pager with zero pages.
            if (statuses != null) {
                mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), statuses));
            } else {
                ArrayList<TwitObject> favourites = Transform.toObject(BestMainActivity.this);
                if (favourites == null) {
                    favourites = new ArrayList<TwitObject>();
                }
                mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), favourites, mViewPager));
            }
        }
    }
}

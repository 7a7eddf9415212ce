package com.fennorex.syech;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fennorex.syech.fragments.BookmarkedFragment;
import com.fennorex.syech.fragments.ChannelFragment;
import com.fennorex.syech.fragments.DownloadedFragment;

/**
 * The home screen: the channel list in R.id.content, and a menu that shows the bookmarked list,
 * the downloaded list or the channels again in the same container.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // After recreation the fragment manager restores the fragment that was shown. Adding one
        // again here would replace the restored one.
        if (savedInstanceState == null)
            show(ChannelFragment.newInstance(), R.string.app_name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to consume the click, and unknown items fall through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.menu_channels:
                show(ChannelFragment.newInstance(), R.string.app_name);
                return true;
            case R.id.menu_bookmarked:
                show(BookmarkedFragment.newInstance(), R.string.menu_bookmarked);
                return true;
            case R.id.menu_downloaded:
                show(DownloadedFragment.newInstance(), R.string.menu_downloaded);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The new fragment replaces whatever is in R.id.content. Nothing is added to the back stack,
     * so Back leaves the activity instead of returning to the previous list. The commit runs later
     * on the main looper, not at once.
     */
    private void show(Fragment fragment, int title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        getSupportActionBar().setTitle(title);
    }
}

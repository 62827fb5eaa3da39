package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.rates.BlackMarketFragment;
import app.rates.CbnFragment;
import app.rates.ForexNewsFragment;
import app.rates.MoneyGramFragment;
import app.rates.WesternUnionFragment;

/**
 * The main screen's tabs: the rate tabs and, at index 3, the news.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"PARALLEL MARKET", "CBN", "WESTERN UNION", "NEWS", "MONEYGRAM"};

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BlackMarketFragment();
            case 1:
                return new CbnFragment();
            case 2:
                return new WesternUnionFragment();
            case 3:
                return new ForexNewsFragment();
            default:
                return new MoneyGramFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}

/*
 * Fills a RecyclerView with exchange-rate rows for one of four rate screens, picked once in the
 * constructor from the host fragment's class. That one choice decides the layout inflated, which
 * views each holder looks up, the row count and the data each row reads. BLACKMARKET rows show buy
 * and sell strings taken in pairs from the flat values list, CBN rows read getters on the rate
 * table, and WESTERNUNION and MONEYGRAM rows read three entries of values each. Holders reach back
 * into the adapter through static helpers to learn the screen type and to resolve flag drawables
 * through the fragment's activity.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldeno.abokiforex.R;

import models.CbnRateList;

import app.rates.BlackMarketFragment;
import app.rates.CbnFragment;
import app.rates.MoneyGramFragment;
import app.rates.WesternUnionFragment;

import java.util.ArrayList;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder> {
	


    /**
     * Static, so it holds no implicit outer reference; it keeps the adapter itself and reads the
     * screen type and fragment through getFragmentType and getFragment.
     */
    static class CurrencyViewHolder extends RecyclerView.ViewHolder{

	private CardView cardView;
	private TextView sellValue, buyValue; 
	private TextView currency, value;
    	private ImageView flagImage;

	private CurrencyAdapter adapter;

        /**
         * The screen type must already be set, which the adapter constructor does before any
         * holder is made. If the fragment matched none of the four types, only cardView is looked
         * up and every other field stays null.
         */
        public CurrencyViewHolder(View itemView, CurrencyAdapter adapter) {
        	super(itemView);

        	this.adapter = adapter;

	        cardView = (CardView) itemView.findViewById(R.id.card_view);

		// The two layouts use different view ids (currency versus currency1, cpic versus cpic1),
		// so the lookups must match the layout onCreateViewHolder inflated for the same type.
		if (getFragmentType(adapter) == BLACKMARKET) {
		    sellValue = (TextView) itemView.findViewById(R.id.sellvalue);
	            currency = (TextView) itemView.findViewById(R.id.currency);
	            buyValue = (TextView) itemView.findViewById(R.id.buyvalue);
        	    flagImage = (ImageView) itemView.findViewById(R.id.cpic);
		} else if (getFragmentType(adapter) == CBN ||
			   getFragmentType(adapter) == WESTERNUNION || 
			   getFragmentType(adapter) == MONEYGRAM) {
		    value = (TextView) itemView.findViewById(R.id.value);
		    currency = (TextView) itemView.findViewById(R.id.currency1);
		    flagImage = (ImageView) itemView.findViewById(R.id.cpic1);
		}
        }
        
	/**
	 * buyValue and sellValue exist only in the BLACKMARKET layout, and value only in the other
	 * one, so each setter needs the matching screen type.
	 */
	public void setBuyValue(String text) {
		buyValue.setText(text);
	}

	public void setCurrency(String text) {
		currency.setText(text);
	}
 
        /**
         * getIdentifier returns 0 when no drawable has that name, and setImageResource(0) leaves
         * the image empty; the WESTERNUNION and MONEYGRAM default branches pass "" to get exactly
         * that. requireActivity throws if the fragment is no longer attached to an activity.
         */
        public void setFlagDrawable(String value) {
            //Get a resource ID from name assuming it's a drawable
            int imageResource = getFragment(adapter).requireActivity().getResources().getIdentifier(value, "drawable", getFragment(adapter).requireActivity().getPackageName());
            flagImage.setImageResource(imageResource);
        }

	public void setSellValue(String text) {
		sellValue.setText(text);
	}

	public void setValue(String text) {
		value.setText(text);
	}
    }
    
    /**
     * Read by fixed index: BLACKMARKET uses 0 to 5 and 15 to 30, WESTERNUNION 9 to 11, MONEYGRAM
     * 12 to 14, so a black-market list needs at least 31 entries.
     */
    private final ArrayList<String> values;
    private final Fragment fragment;
    /**
     * Read only for the CBN type.
     */
    private final CbnRateList rateTable;

    /**
     * Stays 0 if the fragment is none of the four classes; then nothing is bound and the count
     * falls to worldCurrencyNames.length.
     */
    private int fragmentType = 0;
    
    private static final int BLACKMARKET = 1;
    private static final int CBN = 2;
    private static final int WESTERNUNION = 3;
    private static final int MONEYGRAM = 4;

    
    /**
     * Eleven labels; their order sets the BLACKMARKET row order and the row count.
     */
    private final String[] shortCurrencyNames = {
	"DOLLAR (USD)", "POUND (GBP)", 
        "EURO (EUR)", "DOLLAR (CAD)",
	"RAND (ZAR)", "DIRHAM (AED)", "YUAN (CNY)",
	"G.CEDI (GHS)",	"CFA F. (XOF)",
	"CFA F. (XAF)",	"AUSSIE (AUD)"};
    /**
     * Ten labels, indexed by position for the CBN, WESTERNUNION and MONEYGRAM types, and giving
     * their row count.
     */
    private final String[] worldCurrencyNames = {
	"DOLLAR (USD)",	"POUND (GBP)",
	"EURO (EUR)", "SWISS FRANC (CHF)",
	"JAPANESE YEN (JPN)","CFA FRANC (XOF)",
	"WEST AFRICAN UNIT OF ACCOUNT (WAUA)",
	"CHINESE YUAN (CNY)" ,"SAUDI RIYAL (SAR)", 
	"SOUTH AFRICAN RAND (ZAR)"};

    /**
     * The instanceof chain is checked in order and stops at the first match.
     */
    public CurrencyAdapter(Fragment fragment, ArrayList<String> values, CbnRateList rateTable) {
	this.fragment = fragment;
	this.values = values;
	this.rateTable = rateTable;
	if (fragment instanceof BlackMarketFragment) {
		fragmentType = BLACKMARKET;
	} else if (fragment instanceof CbnFragment) {
		fragmentType = CBN;
	} else if (fragment instanceof WesternUnionFragment) {
		fragmentType = WESTERNUNION;
	} else if (fragment instanceof MoneyGramFragment) {
		fragmentType = MONEYGRAM;
	}
    }
    
    /**
     * Package-level static accessors let the static holder class read this adapter's private
     * state.
     */
    static Fragment getFragment(CurrencyAdapter adapter) {
    	return adapter.fragment;
    }
    
    static int getFragmentType(CurrencyAdapter adapter) {
    	return adapter.fragmentType;
    }
    
    /**
     * The int argument is the view type RecyclerView passes, not a row position, and is unused;
     * the layout follows only fragmentType.
     */
    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        if (fragmentType == BLACKMARKET) {
            return new CurrencyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false), this);
        } else {
            return new CurrencyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item2, parent, false), this);
        }
    }
    
    /**
     * Only rows that have a case are bound; the label is set first from the names array indexed by
     * the same position.
     */
    @Override
    public void onBindViewHolder(CurrencyViewHolder holder, int position) {
    	if (fragmentType == BLACKMARKET) {

    		holder.setCurrency(shortCurrencyNames[position]);
            	// Pairs in values are not in row order: CAD at row 3 reads entries 21 and 22,
            	// while GHS at row 7 reads 15 and 16, so any change to the list layout must be
            	// mirrored here.
            	switch(position) {
                	case 0:
		    		holder.setBuyValue(values.get(0));
		    		holder.setSellValue(values.get(1));
                    		holder.setFlagDrawable("usd");
                    	break;
				case 1:
		    		holder.setBuyValue(values.get(2));
		    		holder.setSellValue(values.get(3));
                    		holder.setFlagDrawable("gbp");
                    	break;
                	case 2:
                    		holder.setBuyValue(values.get(4));
                    		holder.setSellValue(values.get(5));
                    		holder.setFlagDrawable("eur");
                    	break;
                	case 3:
                    		holder.setBuyValue(values.get(21));
                    		holder.setSellValue(values.get(22));
                    		holder.setFlagDrawable("cad");
                    	break;
                	case 4:
                    		holder.setBuyValue(values.get(23));
                    		holder.setSellValue(values.get(24));
                    		holder.setFlagDrawable("zar");
                    	break;
                	case 5:
                    		holder.setBuyValue(values.get(25));
                    		holder.setSellValue(values.get(26));
                    		holder.setFlagDrawable("aed");
                    	break;
                	case 6:
                    		holder.setBuyValue(values.get(27));
                    		holder.setSellValue(values.get(28));
                    		holder.setFlagDrawable("cny");
                    	break;
                	case 7:
                    		holder.setBuyValue(values.get(15));
                    		holder.setSellValue(values.get(16));
                    		holder.setFlagDrawable("ghs");
                    	break;
                	case 8:
                    		holder.setBuyValue(values.get(17));
                    		holder.setSellValue(values.get(18));
                    		holder.setFlagDrawable("xof");
                    	break; 
                	case 9:
                    		holder.setBuyValue(values.get(19));
                    		holder.setSellValue(values.get(20));
                    		holder.setFlagDrawable("xaf");
                    	break;
			case 10:
                    		// Row 10 reads the highest indices, 29 and 30.
                    		holder.setBuyValue(values.get(29));
                    		holder.setSellValue(values.get(30));
                    		holder.setFlagDrawable("aud");
			}
    	} else if (fragmentType == CBN) {
    		holder.setCurrency(worldCurrencyNames[position]);
    		switch(position) {
    			case 0:
    				holder.setValue(rateTable.getUsd());
				holder.setFlagDrawable("usd");
    			break;
    			case 1:
    				holder.setValue(rateTable.getGbp());
				holder.setFlagDrawable("gbp");
    			break;
    			case 2:
    				holder.setValue(rateTable.getEur());
				holder.setFlagDrawable("eur");
    			break;
    			case 3:
    				holder.setValue(rateTable.getChf());
				holder.setFlagDrawable("chf");
    			break;
    			case 4:
    				holder.setValue(rateTable.getJpy());
				holder.setFlagDrawable("jpy");
    			break;
    			case 5:
    				holder.setValue(rateTable.getXof());
				holder.setFlagDrawable("xof");
    			break;
    			case 6:
    				holder.setValue(rateTable.getWaua());
				holder.setFlagDrawable("waua");
    			break;
    			case 7:
    				holder.setValue(rateTable.getCny());
				holder.setFlagDrawable("cny");
    			break;
    			case 8:
    				holder.setValue(rateTable.getSar());
				holder.setFlagDrawable("sar");
    			break;
    			case 9:
    				holder.setValue(rateTable.getZar());
				holder.setFlagDrawable("zar");
    			break;
    		}
    	} else if (fragmentType == WESTERNUNION) {
    		// Only positions 0 to 2 have cases, reading values 9, 10 and 11 for USD, GBP and EUR.
    		// Rows 3 to 9 get a currency name only; a recycled row's value and flag are cleared.
    		holder.setCurrency(worldCurrencyNames[position]);
    		switch(position) {
    			case 0:
				holder.setValue(values.get(9));
				holder.setFlagDrawable("usd");
    			break;
    			case 1:
				holder.setValue(values.get(10));
				holder.setFlagDrawable("gbp");
    			break;
    			case 2:
				holder.setValue(values.get(11));
				holder.setFlagDrawable("eur");
    			break;
    			default:
				holder.setValue("");
				holder.setFlagDrawable("");
    		}
    	} else if (fragmentType == MONEYGRAM) {
    		// Same row scheme as WESTERNUNION, but rows 0 to 2 read entries 12, 13 and 14; the
    		// default branch clears value and flag on rows 3 to 9.
    		holder.setCurrency(worldCurrencyNames[position]);
    		switch(position) {
    			case 0:
				holder.setValue(values.get(12));
				holder.setFlagDrawable("usd");
    			break;
    			case 1:
				holder.setValue(values.get(13));
				holder.setFlagDrawable("gbp");
    			break;
    			case 2:
				holder.setValue(values.get(14));
				holder.setFlagDrawable("eur");
    			break;
    			default:
				holder.setValue("");
				holder.setFlagDrawable("");
    		}
    	}
    }
    
    /**
     * Matching the count to the names array keeps every bound position within that array's bounds:
     * 11 rows for BLACKMARKET, 10 otherwise.
     */
    @Override
    public int getItemCount() {
        if (fragmentType == BLACKMARKET) {
    		return shortCurrencyNames.length;
    	} else {
    		return worldCurrencyNames.length;
    	}
    }
    
}

/*
 * Supplies a fixed help-centre list with one row per country. Each row shows a flag, a name and
 * one to four phone numbers. The four arrays are parallel: the same position indexes the flag,
 * phone string, page name and country name. The phone string is split on "/" to decide how many
 * number views are shown. Tapping a number opens a confirm dialog, and confirming launches the
 * phone dialer with that number filled in.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.dialog.CommonDialog;

public class HelpInfoAdapter
  extends BaseAdapter
{
  /**
   * There are fifteen flag drawables, in the same order as countryArray.
   */
  int[] countryFlagArray = { R.mipmap.ic_help_center_flag_nigeria, R.mipmap.ic_help_center_flag_tanzania, R.mipmap.ic_help_center_flag_kenya, R.mipmap.ic_help_center_flag_uganda, R.mipmap.ic_help_center_flag_rwanda, R.mipmap.ic_help_center_flag_congo, R.mipmap.ic_help_center_flag_burundi, R.mipmap.ic_help_center_flag_mozambique, R.mipmap.ic_help_center_flag_guinea, R.mipmap.ic_help_center_flag_cote_divoire, R.mipmap.ic_help_center_flag_ghana, R.mipmap.ic_help_center_flag_zambia, R.mipmap.ic_help_center_flag_congo_brazzaville, R.mipmap.ic_help_center_flag_south_africa, R.mipmap.ic_help_center_flag_madagascar };
  
  /**
   * Each entry holds one to four numbers separated by "/". getView splits them and shows at most
   * four.
   */
  String[] telphoneNumArray = { "0100000001/0100000002", "0100000003/0100000004", "0100000005/0100000006", "0100000007", "0100000008/0100000009", "0100000010/0100000011", "0100000012/0100000013/0100000014/0100000015", "0100000016", "0100000017/0100000018/0100000019", "0100000020/0100000021", "0100000022", "0100000023/0100000024", "0100000025", "0100000026", "0100000027" };

  String[] facebookCountArray = { "Sample Page 01", "Sample Page 02", "Sample Page 03", "Sample Page 04", "Sample Page 05", "Sample Page 06", "Sample Page 07", "Sample Page 08", "Sample Page 09", "Sample Page 10", "Sample Page 11", "Sample Page 12", "Sample Page 13", "Sample Page 14", "Sample Page 15" };

  String[] countryArray = { "Nigeria", "Tanzania", "Kenya", "Uganda", "Rwanda", "Congo-Kinshasa", "Burundi", "Mozambique", "Guinea", "Cote d'lvoire", "Ghana", "Zambia", "Congo Brazzaville", "South Africa", "Madagascar" };

  /**
   * The row count is fixed at 15 rather than taken from the arrays. Adding a country means
   * updating every array and this value together.
   */
  final int countryCount = 15;
  
  Context context;
  LayoutInflater inflater;
  
  public HelpInfoAdapter(Context context)
  {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }
  
  public int getCount()
  {
    return this.countryCount;
  }

  /**
   * Returns the raw phone string for the row, which may still contain several numbers.
   */
  public Object getItem(int position)
  {
    return this.telphoneNumArray[position];
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    HelpInfoAdapter.ViewHolder holder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.item_help_info, null);
      holder = new HelpInfoAdapter.ViewHolder();
      holder.helpInfoRl = ((RelativeLayout)convertView.findViewById(R.id.help_info_rl));
      holder.accountInfo = ((RelativeLayout)convertView.findViewById(R.id.account_info));
      holder.countryName = ((TextView)convertView.findViewById(R.id.country_name));
      holder.countryFlag = ((ImageView)convertView.findViewById(R.id.country_flag));
      holder.phoneNum = ((TextView)convertView.findViewById(R.id.phone_number1));
      holder.phoneNum2 = ((TextView)convertView.findViewById(R.id.phone_number2));
      holder.phoneNum3 = ((TextView)convertView.findViewById(R.id.phone_number3));
      holder.phoneNum4 = ((TextView)convertView.findViewById(R.id.phone_number4));
      convertView.setTag(holder);
    }
    else
    {
      holder = (HelpInfoAdapter.ViewHolder)convertView.getTag();
    }
    RelativeLayout.LayoutParams flagLayoutParams = (RelativeLayout.LayoutParams)holder.countryFlag.getLayoutParams();
    RelativeLayout.LayoutParams infoLayoutparams = (RelativeLayout.LayoutParams)holder.helpInfoRl.getLayoutParams();
    RelativeLayout.LayoutParams countryLayoutParams = (RelativeLayout.LayoutParams)holder.countryName.getLayoutParams();
    // The account info block appears only above the first row.
    holder.accountInfo.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    // Even rows are left aligned and odd rows right aligned. Even rows must clear the rule with 0
    // because a recycled odd row still carries it.
    if (position % 2 == 0) {
      holder.helpInfoRl.setBackgroundResource(R.mipmap.bg_help_center_item_l);
      flagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
      countryLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
      infoLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    } else {
      holder.helpInfoRl.setBackgroundResource(R.mipmap.bg_help_center_item_r);
      flagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      countryLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      infoLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }
    // For example, "0100000001/0100000002" splits into 2 parts. The first goes to phoneNum, and
    // the length-2 branch below shows phoneNum2 and hides phoneNum3 and phoneNum4.
    String[] phone = this.telphoneNumArray[position].split("/");
    holder.countryName.setText(this.countryArray[position]);
    holder.countryFlag.setImageResource(this.countryFlagArray[position]);
    holder.phoneNum.setText(phone[0]);
    holder.phoneNum.setOnClickListener(new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	// The lambda-like listener captures this row's split array. Because listeners are
        	// replaced on each bind, a recycled view dials the right numbers.
        	HelpInfoAdapter.this.showCallDialog(phone[0]);
        }
    });
    // Listeners are attached for slots 2 to 4 even when there are fewer numbers. Those slots are
    // set GONE below, and a view that is not shown gets no clicks.
    holder.phoneNum2.setOnClickListener(new View.OnClickListener()
    {
    	public void onClick(View v)
    	{
    		HelpInfoAdapter.this.showCallDialog(phone[1]);
    	}
    });
    holder.phoneNum3.setOnClickListener(new View.OnClickListener()
    {
    	public void onClick(View v)
    	{
    		HelpInfoAdapter.this.showCallDialog(phone[2]);
    	}
    });
    holder.phoneNum4.setOnClickListener(new View.OnClickListener()
    {
    	public void onClick(View v)
    	{
    		HelpInfoAdapter.this.showCallDialog(phone[3]);
    	}
    });
    // Each branch sets both text and visibility, so a recycled row with more numbers does not
    // leave extra numbers showing.
    if (phone.length == 2)
    {
      holder.phoneNum2.setText(phone[1]);
      holder.phoneNum2.setVisibility(View.VISIBLE);
      holder.phoneNum3.setVisibility(View.GONE);
      holder.phoneNum4.setVisibility(View.GONE);
    }
    else if (phone.length == 3)
    {
      holder.phoneNum2.setText(phone[1]);
      holder.phoneNum3.setText(phone[2]);
      holder.phoneNum2.setVisibility(View.VISIBLE);
      holder.phoneNum3.setVisibility(View.VISIBLE);
      holder.phoneNum4.setVisibility(View.GONE);
    }
    else if (phone.length == 4)
    {
      holder.phoneNum2.setText(phone[1]);
      holder.phoneNum3.setText(phone[2]);
      holder.phoneNum4.setText(phone[3]);
      holder.phoneNum2.setVisibility(View.VISIBLE);
      holder.phoneNum3.setVisibility(View.VISIBLE);
      holder.phoneNum4.setVisibility(View.VISIBLE);
    }
    else
    {
      // A single number: only phoneNum stays visible.
      holder.phoneNum2.setVisibility(View.GONE);
      holder.phoneNum3.setVisibility(View.GONE);
      holder.phoneNum4.setVisibility(View.GONE);
    }
    return convertView;
  }

  private void showCallDialog(final String number)
  {
	  // Opens a dialog with the number as its content and one labelled call button. Only that
	  // button has an action.
	  CommonDialog dialog = CommonDialog.newInstance(CommonDialog.COMMON_DIALOG_CONTENT1_BUTTON2, null, number, this.context.getString(R.string.dialog_call)
			  , null, new DialogInterface.OnClickListener()
	  {
		  public void onClick(DialogInterface dialog, int which)
		  {
			  // ACTION_DIAL opens the dialer with the number filled in. The user still has to
			  // place the call.
			  Intent intent = new Intent(Intent.ACTION_DIAL);
			  Uri data = Uri.parse("tel:" + number);
			  intent.setData(data);
			  HelpInfoAdapter.this.context.startActivity(intent);
		  }
	  }, null);
	  // The context must be an AppCompatActivity, since its support fragment manager hosts the
	  // dialog. Any other context fails the cast.
	  dialog.show(((AppCompatActivity)this.context).getSupportFragmentManager(), CommonDialog.class.getSimpleName());
  }
  
  static class ViewHolder{
      RelativeLayout helpInfoRl;
      RelativeLayout accountInfo;
      TextView countryName;
      TextView phoneNum;
      TextView phoneNum2;
      TextView phoneNum3;
      TextView phoneNum4;
      ImageView countryFlag;
      TextView divider;
    }
}

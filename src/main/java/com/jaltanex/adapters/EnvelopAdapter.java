/*
 * Shows one row per budget envelope, taking both the list and the context from a single Envelope
 * holder. For each row it derives the remaining balance as budget minus spent and colours it red
 * when negative. It then shows spent over budget, fills a progress bar with the budget as its
 * maximum, and sets a percentage label. The zero label and the computed percentage go through
 * ArabicNumbers when the preferred language is "ar". Each row is tagged with the envelope's id.
 */
package com.jaltanex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltanex.parent_and_children.Envelope;
import com.jaltanex.personalfinance.R;
import com.jaltanex.utility.ArabicNumbers;
import com.jaltanex.utility.MathRelated;
import com.jaltanex.utility.PreferredLanguage;
import com.jaltanex.utility.StringManipulation;

import java.util.ArrayList;

public class EnvelopAdapter extends BaseAdapter {
	private ArrayList<Envelope> data; // ArrayList of all envelopes
	private Context context; // App context

	public EnvelopAdapter(Envelope object) {
		// The adapter shares the holder's list rather than copying it.
		this.data = object.envelope_list;
		this.context = object.context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layout_inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layout_inflater.inflate(R.layout.single_row_envelop, null);
		}

		// INITIALIZE VIEWS
		TextView account = (TextView) convertView.findViewById(R.id.envelop_list_account_name_textView);
		TextView remaining_amount = (TextView) convertView.findViewById(R.id.envelop_list_remaining_amount_textView);
		TextView category = (TextView) convertView.findViewById(R.id.envelop_list_category_textView);
		TextView spent = (TextView) convertView.findViewById(R.id.envelop_list_spent_out_of_textView);
		TextView budget = (TextView) convertView.findViewById(R.id.envelop_list_budget_textView);
		TextView percentage = (TextView) convertView.findViewById(R.id.progress_persentage_textView);
		ProgressBar progress_bar = (ProgressBar) convertView.findViewById(R.id.spent_progressBbar);

		// Get single envelope object from envelope list
		Envelope e = data.get(position);

		// A budget of 500 with 620 spent gives -120, shown in red; exactly zero remaining shows
		// green.
		double remaining_balance = e.amount - e.spent;

		double spent_value = e.spent;
		// SET VALUE OF ALL VIEWS IN A SINGLE ROW
		account.setText(e.account);
		String value = StringManipulation.format_double_with_commas(String.valueOf(remaining_balance));
		remaining_amount.setText(value);

		if (remaining_balance < 0) {
			remaining_amount.setTextColor(this.context.getResources().getColor(R.color.red_color));
		} else {
			remaining_amount.setTextColor(this.context.getResources().getColor(R.color.green_color));
		}

		category.setText(e.category + ":" + e.subcategory);

		value = StringManipulation.format_double_with_commas(String.valueOf(spent_value));
		spent.setText(value);
		spent.setTextColor(this.context.getResources().getColor(R.color.red_color));

		value = StringManipulation.format_double_with_commas(String.valueOf(e.amount));
		budget.setText("/" + value);
		budget.setTextColor(this.context.getResources().getColor(R.color.black_color));

		// The int casts drop fractions, so 49.99 spent becomes progress 49 and a 99.5 budget
		// becomes a maximum of 99.
		int int_spent = (int) spent_value;
		progress_bar.setMax((int) e.amount);

		// Zero spending shows a fixed 0% without dividing, so a zero budget with nothing spent
		// never computes 0/0.
		if (spent_value == 0) {
			progress_bar.setProgress(0);

			String zero = "0%";
			// The language is checked on each row, so a change of preference shows on the next
			// refresh.
			if (PreferredLanguage.current_language(context).equalsIgnoreCase("ar")) {
				percentage.setText(ArabicNumbers.convert(zero));
			} else {
				percentage.setText("0%");
			}
		} else {
			// Overspending fills the bar to its maximum, while the percentage text is not capped;
			// for example, 620 of 500 computes 124 before rounding.
			if (spent_value > e.amount) {
				progress_bar.setProgress((int) e.amount);
			} else {
				progress_bar.setProgress(int_spent);
			}
			// A budget of 500 with 125 spent gives 25, which is rounded to two places by
			// MathRelated.round before the percent sign is added.
			double percent = (spent_value / e.amount) * 100;
			if (PreferredLanguage.current_language(context).equalsIgnoreCase("ar")) {
				percentage.setText(ArabicNumbers.convert(MathRelated.round(percent, 2) + "%"));
			} else {
				percentage.setText(MathRelated.round(percent, 2) + "%");
			}
		}

		convertView.setTag(e.id);

		return convertView;
	}
}

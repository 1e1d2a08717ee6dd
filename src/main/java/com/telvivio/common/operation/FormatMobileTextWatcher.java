/*
 * Reformats an EditText's digits into dash-separated groups of three, three and the rest while the
 * user types or deletes one character at a time. onTextChanged strips the dashes, regroups the
 * digits, rewrites the field and repositions the cursor. It detaches itself from the field around
 * each rewrite so that its own setText does not call it again. Changes of other sizes, such as
 * pastes, are not handled here.
 */
package com.telvivio.common.operation;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.widget.EditText;

public class FormatMobileTextWatcher extends PhoneNumberFormattingTextWatcher
{
	private EditText editText;

	public FormatMobileTextWatcher(EditText editText)
	{
		this.editText = editText;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

		// A single character was typed. Example: "123" plus '4' at start 3 gives "1234", which is
		// regrouped to "123-4".
		if (before == 0 && count == 1)

		{
			String e164 = s.toString();

			if (e164 != null && e164.length() > 0)
			{
				e164 = e164.replace("-", "");
				String area = "";
				String pre = "";
				String last = "";

				// Digits 0-2 form the first group, 3-5 the second and the rest the third, so
				// "12345678" becomes "123-456-78".
				if (e164.length() >= 3)
				{
					area = e164.substring(0, 3);
				}
				else if (e164.length() < 3)
				{
					area = e164.substring(0, e164.length());
				}

				if (e164.length() >= 6)
				{
					pre = e164.substring(3, 6);
					last = e164.substring(6, e164.length());
				}
				else if (e164.length() > 3 && e164.length() < 6)
				{
					pre = e164.substring(3, e164.length());
				}

				StringBuffer sb = new StringBuffer();

				if (area != null && area.length() > 0)
				{
					sb.append(area);

				}
				if (pre != null && pre.length() > 0)
				{
					sb.append("-");
					sb.append(pre);
				}
				if (last != null && last.length() > 0)
				{
					sb.append("-");
					sb.append(last);
				}

				editText.removeTextChangedListener(this);

				editText.setText(sb.toString());
				// A character typed at index 3 or 7 lands where a dash now sits, so the cursor
				// also skips the dash. In the example, start 3 moves to 5, just after the '4'.
				if (start == 3 || start == 7)
					start++;
				start++;
				// Clamped to the new text length.
				if (start <= editText.getText().toString().length())
				{
					editText.setSelection(start);
				}
				else
					editText.setSelection(editText.getText().toString().length());

				editText.addTextChangedListener(this);
			}
			else
			{
				editText.removeTextChangedListener(this);
				editText.setText("");
				editText.addTextChangedListener(this);
			}
		}

		/* case 2 for back space */
		if (before == 1 && count == 0)
		{
			String e164 = s.toString();

			if (e164 != null && e164.length() > 0)
			{
				e164 = e164.replace("-", "");
				// Deleting at index 3 or 7 removed a dash, which regrouping would put back, so the
				// digit before it is dropped too. "123-456" loses its dash to become "123456",
				// removeCharAt(..., 2, 5) yields "12456", and regrouping gives "124-56".
				if (start == 3)
				{
					e164 = removeCharAt(e164, start - 1, s.toString().length() - 1);

				}
				else if (start == 7)
				{
					e164 = removeCharAt(e164, start - 2, s.toString().length() - 2);

				}
				String area = "";
				String pre = "";
				String last = "";

				if (e164.length() >= 3)
				{
					area = e164.substring(0, 3);
				}
				else if (e164.length() < 3)
				{
					area = e164.substring(0, e164.length());
				}

				if (e164.length() >= 6)
				{
					pre = e164.substring(3, 6);
					last = e164.substring(6, e164.length());
				}
				else if (e164.length() > 3 && e164.length() < 6)
				{
					pre = e164.substring(3, e164.length());
				}

				StringBuffer sb = new StringBuffer();
				if (area != null && area.length() > 0)
				{
					sb.append(area);
				}
				if (pre != null && pre.length() > 0)
				{
					sb.append("-");
					sb.append(pre);
				}
				if (last != null && last.length() > 0)
				{
					sb.append("-");
					sb.append(last);
				}

				editText.removeTextChangedListener(this);
				editText.setText(sb.toString());
				// The cursor then sits where the dropped digit was, one place back.
				if (start == 3 || start == 7)
					start--;
				if (start <= editText.getText().toString().length())
					editText.setSelection(start);
				else
					editText.setSelection(editText.getText().toString().length());

				editText.addTextChangedListener(this);
			}
			else
			{
				editText.removeTextChangedListener(this);
				editText.setText("");
				editText.addTextChangedListener(this);
			}

		}

	}

	public static String removeCharAt(String s, int pos, int length)
	{
		String tail;
		// When length is not greater than pos, everything from pos on is dropped, not just one
		// character.
		if (length > pos)
		{

			tail = s.substring(pos + 1);
		}
		else
		{
			tail = "";
		}

		return s.substring(0, pos) + tail;
	}
}

/*
 * Dialog holding a single text field for entering a float; the value field caches the number, so
 * setValue works before the field exists and onCreate copies it in.
 */
package com.miletec.lcauldron;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

final class NumberEnterDialog extends Dialog {

	private EditText editText = null;
	private float value = 0;
	
	NumberEnterDialog(Context context) {
		super(context);
	}
	
	public float getValue() {
		if (editText != null)
		{
			// parseFloat throws NumberFormatException on empty or non-numeric text.
			value = Float.parseFloat(editText.getText().toString());
		}
		return value;
	}
	
	public void setValue(float value) {
		this.value = value;
		if (editText != null)
		{
			editText.setText(Float.toString(value));
		}
	}
	
	@Override
	protected void onCreate (Bundle bundle) {
		super.onCreate(bundle);
		
		editText = new EditText(getContext());
		editText.setText(Float.toString(value));
		setContentView(editText);
	}
	
	@Override
	protected void onStart () {
		super.onStart();
	}
	
}

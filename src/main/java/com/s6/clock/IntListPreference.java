package com.s6.clock;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list of choices whose value is stored as an int, for the settings that Renderer reads with
 * getInt. The entry values are the ints written as decimal strings.
 */
public class IntListPreference extends ListPreference {

	public IntListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean persistString(String value) {
		return value != null && persistInt(Integer.parseInt(value));
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		if (!getSharedPreferences().contains(getKey())) {
			return defaultReturnValue;
		}
		return String.valueOf(getPersistedInt(0));
	}
}

package com.milalix.youxt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milalix.youxt.R;

public class AddAudioFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The view is inflated without attaching it to container, so the returned view is the
		// fragment layout itself.
		return inflater.inflate(R.layout.fragment_addaudio, container, false);
	}
}

/*
 * Displays a text body that is given as HTML, showing it as plain text. The first text comes from
 * the CONTENT_KEY argument in onCreateView; setContent later replaces it on a view that already
 * exists.
 */
package com.fennorex.syech.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorex.syech.R;
import com.fennorex.syech.confs.constants;

public class ContentFragment extends Fragment {
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private String content;
    int trackIndex = 0;

    public ContentFragment() {

    }

    public static final ContentFragment newInstance() {
        ContentFragment fragment = new ContentFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment_layout,
                container, false);
        if (getArguments() != null) {
            content = getArguments().getString(constants.CONTENT_KEY);

            TextView textview_content = (TextView) view
                    .findViewById(R.id.content);

            // Html.fromHtml(...).toString() drops all markup and styling, so "<b>Hi</b>" reaches
            // the TextView as "Hi".
            textview_content.setText(Html.fromHtml(content).toString());
        }

        return view;
    }

    /**
     * Always stores the value, but changes the screen only when the view exists and the text is
     * non-empty. onCreateView reads the argument, not this field, so text set before the view
     * exists is not shown when the view is built.
     */
    public void setContent(String content) {
        this.content = content;

        if (getView() != null) {
            TextView textview_content = (TextView) getView().findViewById(
                    R.id.content);

            if (content != null && !content.isEmpty()) {
                textview_content.setText(Html.fromHtml(content).toString());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

// Stand-in for the RongCloud IM kit: a conversation, set by the kit's link rong://<package>/conversation/<type>?targetId=..&title=..;
// it lists the texts that RongIMClient keeps for it, and 发送 sends the typed text through RongIMClient (an empty text is not sent).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Locale;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationFragment extends Fragment {

    private Uri uri;
    private ListView list;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Conversation.ConversationType type = Conversation.ConversationType.valueOf(
                uri.getLastPathSegment().toUpperCase(Locale.US));
        final String targetId = uri.getQueryParameter("targetId");
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list = new ListView(inflater.getContext());
        view.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout input = new LinearLayout(inflater.getContext());
        final EditText text = new EditText(inflater.getContext());
        input.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(inflater.getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(text.getText())) {
                    return;
                }
                // The text goes only into RongIMClient's in-memory store, so nothing reaches the
                // target and no reply ever arrives to be listed.
                RongIMClient.getInstance().sendText(
                        Conversation.obtain(type, targetId, uri.getQueryParameter("title")), text.getText().toString());
                text.setText("");
                show(type, targetId);
            }
        });
        input.addView(send);
        view.addView(input);
        // The list is filled here and after each send only, because no incoming message ever
        // prompts a refresh.
        show(type, targetId);
        return view;
    }

    private void show(Conversation.ConversationType type, String targetId) {
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                RongIMClient.getInstance().getTexts(type, targetId)));
    }
}

// Stand-in for the RongCloud IM kit: the conversation list; on resume it lists the connected user's conversations
// that RongIMClient keeps, newest first (title, last time and latest text), and a row opens its chat as RongIM.startConversation does.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

    private Uri uri;
    private ListView list;

    /**
     * The uri is stored here but never read, so the list shows every conversation RongIMClient
     * keeps. In the RongCloud kit, the uri's query parameters choose which conversation types the
     * list shows.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(inflater.getContext());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = (Conversation) parent.getItemAtPosition(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), conversation.getConversationTitle());
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        list.setAdapter(new ArrayAdapter<Conversation>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, RongIMClient.getInstance().getConversationList()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Conversation conversation = getItem(position);
                List<String> texts = RongIMClient.getInstance().getTexts(conversation.getConversationType(), conversation.getTargetId());
                ((TextView) row.findViewById(android.R.id.text1)).setText(conversation.getConversationTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(DateFormat.format("MM-dd HH:mm", conversation.getSentTime())
                        + (texts.isEmpty() ? "" : " " + texts.get(texts.size() - 1)));
                return row;
            }
        });
    }
}

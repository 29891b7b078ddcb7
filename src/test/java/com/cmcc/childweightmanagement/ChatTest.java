/*
 * Logs in and opens customer-service chat from the resource tab. It checks that an empty send is
 * refused and that each sent line is stored and cleared from the input. It also checks that the
 * list shows the greeting on the staff side, followed by the user's lines on the other side.
 */
package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** J25: chat with customer service. */
public class ChatTest extends AppTest {

    @Test
    public void messagesSentInTurnFollowTheGreeting() {
        Activity main = login("13900000002", 0);
        click(main, R.id.tab_resource);
        click(main, R.id.btn_service);
        Activity chat = follow(main);
        EditText input = chat.findViewById(R.id.edittext_input);

        click(chat, R.id.btn_send_message);
        assertEquals(text(R.string.input_edit_null), toast());
        // The chat table still holds only the greeting row.
        assertEquals(1, server.table("chat").size());

        input.setText("你好");
        click(chat, R.id.btn_send_message);
        assertEquals("", input.getText().toString());
        input.setText("孩子体重偏高怎么办");
        click(chat, R.id.btn_send_message);

        ListView list = chat.findViewById(R.id.listview);
        // Measuring and laying out the list at a phone size makes the ListView create the row
        // views that getChildAt needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String[] said = {"您好，我是健康小助手，请问有什么可以帮您？", "你好", "孩子体重偏高怎么办"};
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            boolean staff = i == 0;
            assertEquals(staff ? View.VISIBLE : View.GONE, row.findViewById(R.id.layout_left).getVisibility());
            assertEquals(staff ? View.GONE : View.VISIBLE, row.findViewById(R.id.layout_right).getVisibility());
            TextView sentence = row.findViewById(staff ? R.id.tv_sentence_left : R.id.tv_sentence_right);
            assertEquals(said[i], sentence.getText().toString());
        }
        // The third stored row, which is the second user message, has type "2".
        assertEquals("2", server.table("chat").get(2).get("type"));
    }
}

package com.syvovio.superapp.binddevice.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.bean.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the family's rooms: picking one, or "add room", goes to the listener.
 */
public class PopRoomChoose extends PopupWindow {

    private PopListener mListener;

    public PopRoomChoose(Activity activity, final List<Room> rooms, String currentRoomName) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_room_choose, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.popuAinm);
        View view = getContentView();

        final List<String> names = new ArrayList<>();
        if (rooms != null) {
            for (Room room : rooms) {
                names.add(room.getRoomName());
            }
        }
        ListView listView = (ListView) view.findViewById(R.id.room_list);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        int current = names.indexOf(currentRoomName);
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.selectRoom(names.get(position), position);
                }
            }
        });
        view.findViewById(R.id.room_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.addRoom();
                }
            }
        });
        view.findViewById(R.id.room_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setAddRoomListener(PopListener listener) {
        mListener = listener;
    }

    public interface PopListener {
        void selectRoom(String roomName, int index);

        void addRoom();
    }
}

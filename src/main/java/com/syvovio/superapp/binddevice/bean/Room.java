package com.syvovio.superapp.binddevice.bean;

/**
 * A room of the family, as the server lists it. roomType -1 is the family's default room.
 */
public class Room {

    private int roomId;
    private String roomName;
    private int roomType;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getRoomType() {
        return roomType;
    }
}

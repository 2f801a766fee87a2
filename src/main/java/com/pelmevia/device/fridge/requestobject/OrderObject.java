package com.pelmevia.device.fridge.requestobject;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a fridge command: fridge type, door, work modes, chamber temperatures (a
 * TemptureControl or TemptureControlInt), timing and pass-through data.
 */
public class OrderObject {
    public String fridgetype;
    public String door;
    public List<ModelControl> model = new ArrayList<ModelControl>();
    public Object tempture;
    public TimeControl time;
    public String resv;
}

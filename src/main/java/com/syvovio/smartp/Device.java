package com.syvovio.smartp;

/**
 * A device the "smartpipp" library knows, by its sn. The library hands out one object per device,
 * so callers compare them by reference.
 */
public class Device {
  public String sn;

  public Device(String sn) {
    this.sn = sn;
  }
}

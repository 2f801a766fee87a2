package com.ralrazo.utils;

/**
 * Network setup modes, by the server's net_mode_code: soft AP (sof, sof2, sof3, newac), one-key
 * LAN provisioning (kl1 Realtek SimpleConfig, kl2..kl8 I-Link and the kl5 smart socket), devices
 * that bind without network setup (nb) and the large-screen devices bound by a confirmation (dppw).
 */
public enum BindTypeCategory {
	sof, sof2, sof3, newac, kl1, kl2, kl3, kl4, kl5, kl6, kl7, kl8, nb, dppw
}

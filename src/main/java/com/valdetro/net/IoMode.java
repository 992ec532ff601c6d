package com.valdetro.net;

/** Whether a link pulls from its machine into the network, or pushes from the network out. */
public enum IoMode { EXTRACT, INSERT }

package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * A concert shared in a track; ConcertInfo adds its fields.
 */
public class GenericConcert implements Serializable {
    private static final long serialVersionUID = 2913484407615834527L;
}

// Stand-in for SVGAPlayer: the fetched animation file, kept as bytes (nothing is decoded or drawn).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}

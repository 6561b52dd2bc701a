/*
 * Splash screen's launch target; takes all behaviour from Fuse unchanged.
 */
package com.garratro.rr3;

import com.lorvibex.fuse.Fuse;

public class rr3 extends Fuse 
{
}

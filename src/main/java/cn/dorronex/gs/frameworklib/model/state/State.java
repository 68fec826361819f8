/*
 * Three constants, whose declaration order gives ordinals CREATE 0, STOP 1, DESTORY 2.
 */
package cn.dorronex.gs.frameworklib.model.state;

public enum State {CREATE, STOP, DESTORY}

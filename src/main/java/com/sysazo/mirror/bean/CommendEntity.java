package com.sysazo.mirror.bean;

/**
 * A commend entry of the home reply (parent_id 1), shown in the home cover-flow.
 */
public class CommendEntity extends HomeEntity {
}

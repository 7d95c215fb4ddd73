/*
 * Record holding everything one queued GUI draw of the player model needs: model, render state,
 * texture, rotations, pivot, scale, corner coordinates, clip and bounds areas, gizmo pivot and
 * hovered name. The overridden accessors satisfy class_11256 by handing back the matching record
 * components.
 */
package com.drasalor.qxp;

import net.minecraft.class_10055;
import net.minecraft.class_11256;
import net.minecraft.class_2960;
import net.minecraft.class_591;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

/**
 * Queued viewport draw of the player model.
 */
public record QxpViewportState(class_591 playerModel, class_10055 renderState, class_2960 texture, float xRotation,
		float yRotation, float yPivot, float scale, int x1, int y1, int x2, int y2, class_8030 scissorArea,
		class_8030 bounds, float[] gizmoPivot, boolean rotateGizmo, String hovered) implements class_11256 {

	@Override
	public Matrix3x2f method_72127() {
		// JOML's no-argument constructor yields an identity matrix, so no extra 2D transform is
		// added; a fresh instance is built on every call.
		return new Matrix3x2f();
	}

	@Override
	public float comp_4133() {
		return scale;
	}

	/**
	 * The four int accessors return x1, y1, x2, y2 in that order.
	 */
	@Override
	public int comp_4122() {
		return x1;
	}

	@Override
	public int comp_4123() {
		return y1;
	}

	@Override
	public int comp_4124() {
		return x2;
	}

	@Override
	public int comp_4125() {
		return y2;
	}

	@Override
	public class_8030 comp_4128() {
		return scissorArea;
	}

	@Override
	public class_8030 comp_4274() {
		return bounds;
	}
}

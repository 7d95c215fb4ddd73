/*
 * Adds a per-instance posed flag to class_10055, exposed through QxpPosed's getter and setter and
 * starting out false.
 */
package com.drasalor.qxp.mixin;

import com.drasalor.qxp.QxpPosed;

import net.minecraft.class_10055;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_10055.class)
public class PlayerEntityRenderStateMixin implements QxpPosed {
	@Unique
	private boolean qxp$posed = false;

	@Override
	public boolean qxp$posed() {
		return qxp$posed;
	}

	@Override
	public void qxp$setPosed(boolean posed) {
		qxp$posed = posed;
	}
}

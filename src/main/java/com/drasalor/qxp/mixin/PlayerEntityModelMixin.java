/*
 * After method_62110 runs on a class_591, decides whether the model counts as posed and hands the
 * model plus that flag to QxpPose.captureModel.
 */
package com.drasalor.qxp.mixin;

import com.drasalor.qxp.QxpPose;
import com.drasalor.qxp.QxpPosed;

import net.minecraft.class_10055;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_591.class)
public abstract class PlayerEntityModelMixin {
	/**
	 * TAIL injection means captureModel sees the model after the original method has finished
	 * updating it.
	 */
	@Inject(method = "method_62110(Lnet/minecraft/class_10055;)V", at = @At("TAIL"))
	private void qxp$capture(class_10055 state, CallbackInfo ci) {
		// Render states that do not implement QxpPosed yield false here, as do states whose flag
		// is unset.
		boolean posed = state instanceof QxpPosed p && p.qxp$posed();
		// In first person the model is treated as not posed.
		if (class_310.method_1551().field_1690.method_31044() == class_5498.field_26664) {
			posed = false;
		}
		QxpPose.captureModel((class_591) (Object) this, posed);
	}
}

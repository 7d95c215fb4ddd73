/*
 * Wraps every call of method_22703 on a class_630, calling QxpPose.beginUse with the part at entry
 * and QxpPose.endUse with the same part on exit. The two calls are meant to come in matching
 * pairs.
 */
package com.drasalor.qxp.mixin;

import com.drasalor.qxp.QxpPose;

import net.minecraft.class_4587;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_630.class)
public abstract class ModelPartMixin {
	@Inject(method = "method_22703(Lnet/minecraft/class_4587;)V", at = @At("HEAD"))
	private void qxp$beginUse(class_4587 matrices, CallbackInfo ci) {
		// The cast through Object is needed because the mixin class is not type-compatible with
		// class_630 at compile time.
		QxpPose.beginUse((class_630) (Object) this);
	}

	/**
	 * RETURN fires before each return instruction, so an exception thrown inside the method skips
	 * endUse.
	 */
	@Inject(method = "method_22703(Lnet/minecraft/class_4587;)V", at = @At("RETURN"))
	private void qxp$endUse(class_4587 matrices, CallbackInfo ci) {
		QxpPose.endUse((class_630) (Object) this);
	}
}

/*
 * Hooks the start of one class_979 method. When the "elytra" compat switch is enabled, it counts
 * the use and applies the "body" bone transform to the given matrices.
 */
package com.drasalor.qxp.mixin;

import com.drasalor.qxp.QxpPose;

import net.minecraft.class_10034;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_979.class)
public class ElytraFeatureRendererMixin {
	/**
	 * require = 0 lets the game load even if this descriptor matches no method.
	 */
	@Inject(method = "method_17161(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_10034;FF)V", at = @At("HEAD"), require = 0)
	private void qxp$followBody(class_4587 matrices, class_11659 queue, int light, class_10034 state, float limbAngle, float limbDistance,
			CallbackInfo ci) {
		if (QxpPose.compat("elytra")) {
			QxpPose.countCompat("elytra");
			// Done before the original body runs, so its later drawing uses the shifted matrices.
			QxpPose.applyBoneToMatrix(matrices, "body");
		}
	}
}

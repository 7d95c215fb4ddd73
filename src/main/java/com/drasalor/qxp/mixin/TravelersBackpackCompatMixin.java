package com.drasalor.qxp.mixin;

import com.drasalor.qxp.QxpPose;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Same body-follow as {@link CapeFeatureRendererMixin} / {@link ElytraFeatureRendererMixin}, for Traveler's Backpack: its worn
 * pack is rendered by a {@code BackpackLayer}, whose {@code submit} gets the body transform applied here.
 */
@Mixin(targets = "com/tiviacz/travelersbackpack/client/renderer/BackpackLayer", remap = false)
public class TravelersBackpackCompatMixin {
	/**
	 * remap = false keeps the mod's own names; require = 0 means a missing mod or renamed submit
	 * leaves loading unaffected.
	 */
	@Inject(method = "submit(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_10055;FF)V", at = @At("HEAD"), require = 0, remap = false)
	private void qxp$followBody(class_4587 matrices, class_11659 queue, int light, class_10055 state, float yRot, float xRot,
			CallbackInfo ci) {
		// The body transform is applied, and the use counted, only while the "backpack" switch is
		// on.
		if (QxpPose.compat("backpack")) {
			QxpPose.countCompat("backpack");
			QxpPose.applyBoneToMatrix(matrices, "body");
		}
	}
}

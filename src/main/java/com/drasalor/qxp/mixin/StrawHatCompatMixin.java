package com.drasalor.qxp.mixin;

import com.drasalor.qxp.QxpPose;

import net.minecraft.class_10034;
import net.minecraft.class_11659;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_572;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The target belongs to another mod and is named by string with remap = false. The mixin therefore
 * applies only when that class is present and is not renamed.
 */
@Mixin(targets = "com/github/ysbbbbbb/kaleidoscopecookery/client/render/item/StrawHatArmorRenderer", remap = false)
public class StrawHatCompatMixin {
	/**
	 * Since remap is off, this descriptor must match the target's signature exactly as written;
	 * require = 0 means a mismatch just drops the injection. At HEAD, when "strawhat" compat is
	 * on, it counts the use and applies the bone transform.
	 */
	@Inject(method = "render(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_1799;Lnet/minecraft/class_10034;Lnet/minecraft/class_1304;ILnet/minecraft/class_572;)V", at = @At("HEAD"), require = 0, remap = false)
	private void qxp$followHead(class_4587 matrices, class_11659 queue, class_1799 stack, class_10034 state, class_1304 slot, int light, class_572<?> model,
			CallbackInfo ci) {
		if (QxpPose.compat("strawhat")) {
			QxpPose.countCompat("strawhat");
			// Uses the "head" bone, unlike the body-following mixins, so the passed matrices track
			// the posed head.
			QxpPose.applyBoneToMatrix(matrices, "head");
		}
	}
}

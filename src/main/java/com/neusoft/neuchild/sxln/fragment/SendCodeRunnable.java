/*
 * Reads the mobile number from the name field. If no user has that number, it requests a code
 * through loginOrRegister and posts the result back through the handler. A number that already has
 * a user goes to checkMobileRegistered instead.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class SendCodeRunnable implements Runnable {
    final RegistFragment owner;

    SendCodeRunnable(RegistFragment registFragment) {
        this.owner = registFragment;
    }

    @Override
    public void run() {
        String mobile = owner.nameEdit.getText().toString().trim();
        User user = owner.userManager.findUserByPhone(mobile);
        if (user == null) {
            boolean success = owner.loginOrRegister(mobile, owner.pswEdit.getText().toString().trim(), null, null, false);
            DialogUtils.handler.post(new SendCodeResultRunnable(this, success));
        } else {
            owner.checkMobileRegistered(mobile);
        }
    }
}

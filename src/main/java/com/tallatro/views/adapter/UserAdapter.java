/*
 * Lists users with a circle-cropped avatar, nickname and a "用户ID：" line. Null entries are allowed:
 * they show the default head image and blank text. A long press on a real user's row passes that
 * user's id to CtrUser.
 */
package com.tallatro.views.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallatro.net.beans.NewUserInfo;
import com.tallatro.quickmock.R;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter <UserAdapter.UserHolder> {

    Activity context;
    List<NewUserInfo> userInfoList;

    CtrUser ctrUser;

    public UserAdapter(Activity context, List<NewUserInfo> userInfoList,CtrUser ctrUser) {
        this.userInfoList = userInfoList;
        this.context = context;
        this.ctrUser = ctrUser;

    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.user_adapter, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        final NewUserInfo newUserInfo = userInfoList.get(position);
        // The same circle crop applies to both the remote avatar and the default image.
        RequestOptions options = RequestOptions.circleCropTransform();
        // A null user or an empty avatar URL falls back to the bundled head image.
        if (newUserInfo == null || TextUtils.isEmpty(newUserInfo.getAvatar())) {
            Glide.with(context).load(R.mipmap.head).apply(options).into(holder.iv_user);
        } else {
            Glide.with(context).load(newUserInfo.getAvatar()).apply(options).into(holder.iv_user);
        }
        // A missing user shows no name or id and offers no long press.
        if (newUserInfo == null) {
            holder.tv_user_name.setText("");
            holder.tv_user_des.setText("");
            // Clearing the listener matters because holders are reused; a row last bound to a real
            // user would otherwise keep that user's long-press action.
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        holder.tv_user_name.setText(newUserInfo.getNickname());
        // The id is shown after the fixed prefix, e.g. id 42 becomes "用户ID：42".
        holder.tv_user_des.setText("用户ID："+newUserInfo.getUser_id());


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ctrUser.ctrUser(newUserInfo.getUser_id());
                // Returning false leaves the long press unconsumed, so the framework may still
                // handle the touch further after the callback.
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        return this.userInfoList.size();
    }

    class UserHolder extends RecyclerView.ViewHolder {

        ImageView iv_user;
        TextView tv_user_name;
        TextView tv_user_des;

        public UserHolder(View itemView) {
            super(itemView);
            iv_user = itemView.findViewById(R.id.iv_user);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_user_des = itemView.findViewById(R.id.tv_user_des);
        }

    }


    /**
     * Receives the long-pressed user's id as a string.
     */
    public interface CtrUser{
        void ctrUser(String userId);
    }
}

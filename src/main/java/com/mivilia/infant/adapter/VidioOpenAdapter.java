/*
 * Lists live and on-demand channels, each with a title and an on/off switch, from maps holding a
 * ResultVidioOpen.VidioVo under "item_object". getView sets the switch and background from the
 * channel status and attaches a callback keyed by the channel id. Tapping a switch forwards the
 * tag and value to the VidioOpenActivity instance held in its static staticThis field, which must
 * be set while this list is shown.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.teacher.VidioOpenActivity;
import com.mivilia.infant.activity.view.MyCommonOpenButton;
import com.mivilia.infant.entity.ResultVidioOpen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 类描述：    直播点播开通adapter
 */
public class VidioOpenAdapter extends BaseAdapter
{
    private Context context;

    private List<Map<String, ResultVidioOpen.VidioVo>> data;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public VidioOpenAdapter(Context context,
            List<Map<String, ResultVidioOpen.VidioVo>> data,
            ImageLoader imageLoader, DisplayImageOptions options) {
        super();

        this.context = context;
        this.data = data;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {

        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_vidio_open, null);

            holder.rl_bg= (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.item_tv_guoxue_title = (TextView) convertView.findViewById(R.id.item_tv_guoxue_title);
            holder.item_open= (MyCommonOpenButton) convertView.findViewById(R.id.my_Common_btn);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each map must contain "item_object", since the three reads below call methods on it
        // directly.
        Map<String, ResultVidioOpen.VidioVo> map = data.get(position);

        holder.item_tv_guoxue_title.setText(map.get("item_object").getChannelName());

        // Status 0 means closed, giving the switch off and the main background color; any other
        // value, e.g. 1, shows the switch on over white.
        int status = map.get("item_object").getChannelStatus();
        if (status == 0) {
            holder.item_open.setState(false);
            holder.rl_bg.setBackgroundResource(R.color.main_bg_color);
        }else{
            holder.rl_bg.setBackgroundResource(R.color.bg_white);
            holder.item_open.setState(true);
        }

        // Set on every call, not only for new rows, because a recycled row's button would
        // otherwise still report the channel id of the row it last showed.
        holder.item_open.setCallBack(
                map.get("item_object").getChannelId(),
                new MyCommonOpenButton.OpenSelectCallBack()
                {
                    @Override
                    public void onClick(String tag, String value) {
                        //重置其中一个开关的状态
                        VidioOpenActivity.staticThis.updateSet(tag,value);
                    }
                }
        );

        return convertView;
    }

    private class ViewHolder {
        //课程名字
        TextView item_tv_guoxue_title;
        //开关
        MyCommonOpenButton item_open;
        //背景布局
        RelativeLayout rl_bg;
    }

}

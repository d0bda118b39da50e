/*
 * Lists contact entries from ContactdetailsBaen items, showing an address, a phone number and a
 * shop address on each row. getView binds each row and attaches two click handlers. Tapping the
 * phone opens a confirmation dialog whose positive button starts an ACTION_CALL intent. Tapping
 * the address row opens RoutePlanningActivity with the entry's coordinates and labels as extras.
 * The context passed in is used for inflating rows, building the dialog and starting activities.
 */
package eventor.hk.com.eventor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.RoutePlanningActivity;
import eventor.hk.com.eventor.bean.ContactdetailsBaen;

import java.util.ArrayList;

public class Per_addressAdaptrer extends BaseAdapter {
    private ArrayList<ContactdetailsBaen> data;
    private Context context;
    public Per_addressAdaptrer(Context context, ArrayList<ContactdetailsBaen> data){
        this.data=data;
        this.context=context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemId (position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
   // Final so the phone listener can reach the holder; it reads the TextView's current text at
   // click time rather than the bean.
   final  ViewHoulder viewHolder;
       if (convertView==null){
           convertView= LayoutInflater.from(context) .inflate(R.layout.item_per_address,null);
           viewHolder =new ViewHoulder();
           viewHolder.tv_address= (TextView) convertView.findViewById(R.id.idmeal);
           viewHolder.tv_phone= (TextView) convertView.findViewById(R.id.core_phionone);
           viewHolder.tv_shopaddress= (TextView) convertView.findViewById(R.id.core_address);
           viewHolder.at_address= (RelativeLayout) convertView.findViewById(R.id.at_address);
           convertView.setTag(viewHolder);
       }else{
           viewHolder= (ViewHoulder) convertView.getTag();
       }
        viewHolder.tv_address.setText(data.get(position).getAddress());
        viewHolder.tv_phone.setText(data.get(position).getPhone());
        // Appends a full-width colon so the shop address reads as a label in front of the address.
        viewHolder.tv_shopaddress.setText(data.get(position).getShop_address()+"：");
        // Listeners are replaced on every bind, so a recycled row acts on its current position
        // rather than the one it was first inflated for.
        viewHolder.tv_phone.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dialog(viewHolder.tv_phone.getText().toString());
            }
        });
        viewHolder.at_address.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RoutePlanningActivity.class);
                // "lat" carries getNorth and "lng" carries getEast; RoutePlanningActivity reads
                // these keys along with "txt1" for the shop address and "txt2" for the address.
                intent.putExtra("lat",data.get(position).getNorth());
                intent.putExtra("lng",data.get(position).getEast());
                intent.putExtra("txt1",data.get(position).getShop_address());
                intent.putExtra("txt2",data.get(position).getAddress());
                context.startActivity(intent);

            }
        });
        return convertView;
    }
    private final class ViewHoulder{
        private TextView tv_address;
        private TextView tv_phone;
        private TextView tv_shopaddress;
        private RelativeLayout at_address;
    }

    /**
     * Shows the number as the dialog message. Only the positive button dials, building a "tel:"
     * URI from the raw text, so "12345" becomes tel:12345. ACTION_CALL places the call without
     * showing the dialer, which on Android needs the CALL_PHONE permission.
     */
    private  void dialog(final String number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(number);
        builder.setTitle("号码为：");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
